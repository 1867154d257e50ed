/*
 * Shows a student's assignments in a RecyclerView as one header row followed by one row per
 * AssignmentModel. The header shows the item count and an active flag, and passes taps to
 * headerClickListener. Item rows pass taps to the registered OnItemClickListener and log an
 * analytics event. Callers fill the list with setItems and toggle the header dot with setActive;
 * item taps reach no one until setListener is called.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.nick.jcdwb.R

class AssignmentAdapter(private val headerClickListener: (Unit) -> Unit) : RecyclerView.Adapter<AssignmentViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(assignment: AssignmentModel)
    }

    /**
     * Backing list: adapter position p shows items[p - 1], because position 0 is the header.
     */
    val items = ArrayList<AssignmentModel>(0)
    private var active=false
    private var listener: OnItemClickListener? = null

    companion object {
        // Tags
        private const val ACTION = "ACTION"

        private const val Profile_Assignment_Click = "Profile_Assignment_Click"
    }

    fun getListener(): OnItemClickListener? = listener

    fun setItems(items: ArrayList<AssignmentModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        // Only view type 0, the first position, gets the header layout; every other type inflates
        // the item layout.
        return when(viewType){
            0->{
                AssignmentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_assignment_profile_header, parent, false)
                )
            }
            else->{
                AssignmentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_student_profile_assignment_item, parent, false)
                )
            }
        }

    }

    override fun getItemCount(): Int {
        // One extra row for the header
        return items.size + 1 
    }

    /**
     * Each position becomes its own view type, which lets onCreateViewHolder choose the header
     * layout for position 0 alone.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        if(position == 0){
            holder.bindHeader(headerClickListener, items.size, active)
        }
        else{
            // Shifts past the header: with 3 items, positions 1 to 3 read items[0] to items[2].
            val itemPosition = position - 1
            val assignment = items[itemPosition]

            holder.bindAssignment(assignment)

            holder.itemView.setOnClickListener {
                getListener()?.onItemClick(items[itemPosition])
                sendTrackingEvent(holder.itemView.context, Profile_Assignment_Click)
            }
        }
    }
    fun setActive(active: Boolean) {
        this.active = active
        // Rebinds only the header, so its dot follows the new flag.
        notifyItemChanged(0)
    }
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private fun sendTrackingEvent(context: Context, action: String) {
        val attributesMap = HashMap<String, Any?>()
        attributesMap[ACTION] = action

        EventTracker.trackEvent(context, attributesMap, -1)
    }
}
