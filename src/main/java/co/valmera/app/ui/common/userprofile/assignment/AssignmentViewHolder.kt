/*
 * Fills the header and assignment row views for AssignmentAdapter and looks each view up by id on
 * every bind. The same holder class therefore serves whichever layout was inflated, as long as
 * only the matching bind method is called on it.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun  bindHeader(clickListener: (Unit) -> Unit, count: Int, active: Boolean) {

        val tvAssignmentText = itemView.findViewById<TextView>(R.id.tvAssignmentText)
        val llFilter = itemView.findViewById<RelativeLayout>(R.id.ll_filter)
        val ivDot = itemView.findViewById<ImageView>(R.id.iv_dot)

        if (active) {
            // The dot is removed from the layout rather than only hidden when the flag is false.
            ivDot.visibility = View.VISIBLE
        } else {
            ivDot.visibility = View.GONE
        }
        tvAssignmentText.text = "Assignments ($count)"
        llFilter.setOnClickListener { clickListener(Unit) }

        }

    fun bindAssignment(assignment: AssignmentModel) {
        val tvAssignmentName = itemView.findViewById<TextView>(R.id.tvAssignmentName)
        val tvCreatorName = itemView.findViewById<TextView>(R.id.tvCreatorName)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        val tvHwStatusName = itemView.findViewById<TextView>(R.id.tv_hw_status)

        tvAssignmentName.text = assignment.topic
        tvCreatorName.text = "Created by ${assignment.tutorName}"
        // Parses submissionDate with the pattern from resources and shows it as day, short month,
        // year and 12-hour time with an AM/PM marker.
        tvDate.text= DateUtils.formatDate(assignment.submissionDate, itemView.context.getString(R.string.date_format_Z_gmt), "dd MMM yyyy, hh:mm aa")
        tvHwStatusName.text=assignment.status

        // Tints the status background with statusColor, which must be a string that
        // Color.parseColor accepts, or the bind throws.
        ViewUtils.setDrawableColor(tvHwStatusName.background, Color.parseColor(assignment.statusColor))
    }
}
