/*
 * Renders RoomInfo rows with avatar, name, admin badge and a pair of accept and reject buttons
 * whose visibility and meaning come from LiveModule at bind time: the pending invitation keyed by
 * the row's id and whether that id is among the joined users. Because that state is read on every
 * bind, notifyDataSetChanged is enough to reflect changes in LiveModule. Taps are forwarded to the
 * RoomListener set by the host.
 */
package co.valmera.app.ui.live.ui.room

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.live.LiveModule
import co.valmera.app.ui.live.model.RoomInfo
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import com.github.siyamed.shapeimageview.CircularImageView
import io.agora.rtm.RemoteInvitation

class RoomListAdapter(private var roomList: ArrayList<RoomInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder; reading it before the first holder is created
     * throws.
     */
    lateinit var context: Context
    private var listener: RoomListener? = null

    fun setRoomListener(listener: RoomListener) {
        this.listener = listener
    }

    /**
     * Clears before copying, so the argument must be a different list object than roomList, or the
     * adapter ends empty; RoomFragment passes a fresh copy.
     */
    fun updateRooms(list: ArrayList<RoomInfo>) {
        roomList.clear()
        roomList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        return RoomViewHolder(inflater.inflate(R.layout.adapter_room_fragment, parent, false))
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RoomViewHolder) {
            val item = roomList[position]
            val invitation = LiveModule.getInstance().remoteInvitations()[item.id]
            if (item.isAdmin == true)
                holder.adminView.visibility = View.VISIBLE
            else
                holder.adminView.visibility = View.GONE
            ViewUtils.loadAvatar(holder.avatarView, item.imageUrl, item.name)
            holder.nameView.text = item.name
            var hasJoined = false
            // Any matching uid marks the row as joined; the scan does not stop at the first match.
            for (user in LiveModule.getInstance().joinedUsers()) {
                if (item.id == user.uid) {
                    hasJoined = true
                }
            }
            // With no invitation the button row stays hidden unless the user has joined; then it
            // shows with accept hidden, and a reject tap enters that user's room.
            if (invitation == null) {
                holder.acceptRejectLayout.visibility = View.GONE
                if (hasJoined) {
                    holder.acceptRejectLayout.visibility = View.VISIBLE
                    holder.acceptView.visibility = View.GONE
                }
            } else {
                // Example: state 1 makes accept visible; state 4 hides it, leaving reject, which
                // then enters the caller's room.
                holder.acceptRejectLayout.visibility = View.VISIBLE
                // States 4 and 2 hide only the accept button, states 5, 6 and 3 hide both buttons
                if (invitation.state != 4 && invitation.state != 2) {
                    if (invitation.state != 5 && invitation.state != 6 && invitation.state != 3)
                        holder.acceptView.visibility = View.VISIBLE
                    else
                        holder.acceptRejectLayout.visibility = View.GONE
                } else {
                    holder.acceptView.visibility = View.GONE
                }
            }
            // The invitation is captured at bind time; with none, a tap does nothing.
            holder.acceptView.setOnClickListener {
                if (invitation != null) {
                    listener?.onAccept(invitation)
                }
            }
            // Without an invitation a tap enters the row's room only if joined; state 4 enters the
            // caller's room; every other state rejects.
            holder.rejectView.setOnClickListener {
                if (invitation == null) {
                    if (hasJoined) {
                        listener?.onEnterRoom(item.id)
                    }
                } else {
                    if (invitation.state == 4)
                        listener?.onEnterRoom(invitation.callerId)
                    else
                        listener?.onReject(invitation)
                }
            }
        }
    }

    interface RoomListener {
        fun onAccept(invitation: RemoteInvitation?)
        fun onReject(invitation: RemoteInvitation?)
        fun onEnterRoom(roomId: String?)
    }

    /**
     * Views are looked up once per holder, when it is created.
     */
    class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircularImageView
        val nameView: TextView
        val adminView: TextView
        val acceptRejectLayout: LinearLayout
        val acceptView: ImageView
        val rejectView: ImageView
        private val micView: ImageView

        init {
            avatarView = itemView.findViewById(R.id.ivImage)
            nameView = itemView.findViewById(R.id.tvName)
            adminView = itemView.findViewById(R.id.tvAdmin)
            acceptRejectLayout = itemView.findViewById(R.id.llAcceptReject)
            acceptView = itemView.findViewById(R.id.ivAccept)
            rejectView = itemView.findViewById(R.id.ivReject)
            micView = itemView.findViewById(R.id.ivMic)
        }
    }
}
