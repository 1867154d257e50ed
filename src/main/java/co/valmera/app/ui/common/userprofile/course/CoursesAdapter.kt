/*
 * Shows a list of courses with a thumbnail, title, enrollment and expiry dates, and an options
 * icon, passing row and options taps to a listener after logging an analytics event. The adapter
 * keeps and mutates the list passed to its constructor rather than a copy, so setCourses also
 * changes the caller's list. Dates are parsed from two stored text patterns and reformatted to one
 * display pattern, using formatters built once per adapter.
 */
package co.valmera.app.ui.common.userprofile.course

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CoursesAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseModel>,
    private val listener: CourseClickListener
) : RecyclerView.Adapter<CoursesAdapter.CourseViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Buy and expiry dates arrive in different patterns, so each has its own parser; all three
     * patterns come from string resources and use the device's default locale.
     */
    private val buyDateParser = SimpleDateFormat(context.getString(R.string.date_format_Z_gmt), Locale.getDefault())
    private val expiryDateParser = SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault())
    private val displayDateFormat = SimpleDateFormat(context.getString(R.string.date_format_day_month_year_slash), Locale.getDefault())

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        ViewUtils.loadImage(holder.thumbnailView, course.thumbnail, R.drawable.course_placeholder)
        holder.titleView.text = course.name
        // A null or empty date hides its row with INVISIBLE, which keeps its space in the layout.
        if(!TextUtils.isEmpty(course.buyDate)) {
            holder.enrollDateLayout.visibility = View.VISIBLE
            // A date that fails to parse is logged and shown empty.
            try {
                val date: Date? = buyDateParser.parse(course.buyDate)
                holder.enrollDateValueView.text = displayDateFormat.format(date)
            } catch(e: Exception) { e.printStackTrace(); holder.enrollDateValueView.text = "" }
        } else {
            holder.enrollDateLayout.visibility = View.INVISIBLE
        }
        // Handled the same way as the enrollment date, but parsed with the expiry pattern.
        if(!TextUtils.isEmpty(course.expiresAt)) {
            holder.expiryDateLayout.visibility = View.VISIBLE
            try {
                val date: Date? = expiryDateParser.parse(course.expiresAt)
                holder.expiryDateValueView.text = displayDateFormat.format(date)
            } catch(e: Exception) { e.printStackTrace(); holder.expiryDateValueView.text = "" }
        } else {
            holder.expiryDateLayout.visibility = View.INVISIBLE
        }

        // The click handlers close over this position's course, so each rebind replaces them.
        holder.itemView.setOnClickListener {
            trackEvent(holder.itemView.context, "ProfileIndvCourseClick")
            listener.onCourseClicked(course)
        }
        // Options show only when the permission value equals YES; any other value hides the icon.
        if(course.hasPermission == AppConstants.YesNo.YES.value) {
            holder.optionsView.visibility = View.VISIBLE
            holder.optionsView.setOnClickListener {
                trackEvent(holder.itemView.context, "ProfileMoreIconClick")
                listener.onCourseMoreClicked(course)
            }
        } else
            holder.optionsView.visibility = View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder = CourseViewHolder(
        inflater.inflate(R.layout.layout_user_profile_course_item, parent, false)
    )

    override fun getItemCount(): Int = courses.size

    /**
     * A null list is ignored and leaves the current rows unchanged; otherwise the rows are
     * replaced and every item is rebound.
     */
    fun setCourses(list: ArrayList<CourseModel>?) {
        list?.let {
            this.courses.clear()
            this.courses.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Each event is a one-entry map under the ACTION key, sent with -1 as the tracker's third
     * argument.
     */
    private fun trackEvent(context: Context, event: String) {
        val analytics: HashMap<String?, Any?> = HashMap()
        analytics["ACTION"] = event
        EventTracker.trackEvent(context, analytics, -1)
    }

    /**
     * Holds direct view references so binding does no lookups; it is an inner class but uses none
     * of the adapter's state.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val optionsView: ImageView = itemView.findViewById(R.id.ivOptions)
        val enrollDateLayout: LinearLayout = itemView.findViewById(R.id.llEnrollDate)
        val enrollDateValueView: TextView = itemView.findViewById(R.id.tvEnrollDateValue)
        val expiryDateLayout: LinearLayout = itemView.findViewById(R.id.llExpiryDate)
        val expiryDateValueView: TextView = itemView.findViewById(R.id.tvExpiryDateValue)
    }

    interface CourseClickListener {
        fun onCourseClicked(course: CourseModel)
        fun onCourseMoreClicked(course: CourseModel)
    }
}
