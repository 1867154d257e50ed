/*
 * Shows room participants with an admin tag and, for those who raised a hand, allow and deny mic
 * buttons. bindParticipant fills each row and chooses the visible controls from userType,
 * isHandRaiseRequested and requestStatus. It also wires the two buttons, which update the row and
 * the model and report through ChatBridge's participant callback. The adapter-wide callActive flag
 * marks that someone was allowed to speak. While it is set, allow refuses unless
 * LiveSessionActivity.canAllowParticipant() returns true.
 */
package co.valmera.app.ui.openvidu.ui.session.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.batchlist.ParticipantItemBindingBase
import co.valmera.app.data.model.openvidu.models.RoomParticipants
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.bridge.ChatBridge
import co.nick.jcdwb.R

class ParticipantAdapter(private val alRoomParticipants: ArrayList<RoomParticipants>) :
    RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {
    /**
     * Taken from the parent of the most recently created holder; the refusal toast reads it.
     */
    var context: Context? = null
        private set
    /**
     * Set when a row binds with requestStatus 152 or allow is tapped; cleared only by a deny that
     * sends code 97.
     */
    private var callActive = false


    class ParticipantViewHolder(private val participantView: ParticipantItemBindingBase) :
        RecyclerView.ViewHolder(participantView.root) {
        fun bindParticipant(participant: RoomParticipants) {
            with(participantView) {
                setName(participant.name)
                ivParticipantPic.setImageResource(participant.participantImage)
            }
        }

        fun getParticipantView(): ParticipantItemBindingBase {
            return participantView
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        return createParticipantViewHolder(parent, viewType)
    }

    /**
     * Also records the parent's context for later toasts.
     */
    fun createParticipantViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        val view =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.rv_room_layout,
                parent,
                false
            ) as ParticipantItemBindingBase
        context = parent.context
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        bindParticipant(holder, position)
    }


    /**
     * Visibility is set in every branch because recycled holders keep the previous participant's
     * state.
     */
    fun bindParticipant(holder: ParticipantViewHolder, position: Int) {
        val participantInfo = alRoomParticipants[position]
        holder.bindParticipant(alRoomParticipants[position])


        // Only userType 0 gets the admin tag.
        if (participantInfo.userType == 0) {
            holder.getParticipantView().tvAdmin.visibility = View.VISIBLE
        } else {
            holder.getParticipantView().tvAdmin.visibility = View.GONE
        }

        if (participantInfo.isHandRaiseRequested) {
            // Status 152 is drawn as speaking, and binding such a row marks the call active even
            // if nobody tapped allow.
            if (participantInfo.requestStatus == 152) {
                callActive = true
                holder.getParticipantView().ivMicAllow.visibility = View.GONE
                holder.getParticipantView().ivMicDeny.visibility = View.VISIBLE
                holder.getParticipantView().tvSubtitle.visibility = View.VISIBLE
                holder.getParticipantView()
                    .setSubtitle(holder.getParticipantView().root.context.resources.getString(R.string.is_speaking))

            } else {
                // Pending request: offer allow and deny
                holder.getParticipantView().ivMicAllow.visibility = View.VISIBLE
                holder.getParticipantView().ivMicDeny.visibility = View.VISIBLE
                holder.getParticipantView().tvSubtitle.visibility = View.VISIBLE
                holder.getParticipantView()
                    .setSubtitle(holder.getParticipantView().root.context.resources.getString(R.string.requesting_to_speak))

            }
        } else {
            holder.getParticipantView().ivMicAllow.visibility = View.GONE
            holder.getParticipantView().ivMicDeny.visibility = View.GONE
            holder.getParticipantView().tvSubtitle.visibility = View.INVISIBLE
        }

        // The listener captures this bind's position and participantInfo, and writes the new state
        // through alRoomParticipants[position].
        holder.getParticipantView().ivMicAllow.setOnClickListener {
            if (LiveSessionActivity.canAllowParticipant() || !callActive) {
                callActive = true
                holder.getParticipantView().ivMicAllow.visibility = View.GONE
                holder.getParticipantView().ivMicDeny.visibility = View.VISIBLE
                holder.getParticipantView().tvSubtitle.visibility = View.VISIBLE
                holder.getParticipantView()
                    .setSubtitle(holder.getParticipantView().root.context.resources.getString(R.string.is_speaking))
                // Writing status 152 to the model makes a later rebind draw this row as speaking
                // and set callActive again.
                alRoomParticipants[position].setRequestStatus(152)
                alRoomParticipants[position].setMuted(false)

                // Sends nothing when connectionID is null or no callback is registered; otherwise
                // passes true, the connection id, the position and -1.
                participantInfo.connectionID?.let {
                    ChatBridge.getParticipantCallback()?.invoke(
                        true,
                        it, position, -1
                    )
                }
            } else {
                // Shown when callActive is set and canAllowParticipant() returns false, so the row
                // keeps its buttons.
                Toast.makeText(
                    context,
                    "Call already in progress. Only one participant is allowed at a time",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }

        // The code depends on the row's state at tap time, so it must be read before the buttons
        // are hidden below.
        holder.getParticipantView().ivMicDeny.setOnClickListener { view ->
            val code: Int =
                if (holder.getParticipantView().ivMicAllow.visibility == View.VISIBLE) 96 else 97

            holder.getParticipantView().ivMicAllow.visibility = View.GONE
            holder.getParticipantView().ivMicDeny.visibility = View.GONE
            holder.getParticipantView().tvSubtitle.visibility = View.INVISIBLE

            // Reports the deny with false and the code; nothing is sent without a connectionID or
            // a registered callback.
            participantInfo.connectionID?.let {
                ChatBridge.getParticipantCallback()?.invoke(
                    false,
                    it, position, code
                )
            }

            // Stopping a participant who was speaking frees the call for someone else
            if(code == 97){
                callActive = false
            }
        }

    }

    override fun getItemCount(): Int {
        return alRoomParticipants.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
