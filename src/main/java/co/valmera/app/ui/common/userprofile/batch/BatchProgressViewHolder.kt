/*
 * Fills one batch row with names, an inactive label, an options icon and an attendance bar whose
 * text, fill and color come from the attendance counts. Each bind sets a fresh row click listener
 * and, when options are shown, a fresh options click handler, both holding the item and listener
 * given to that bind. The options icon shows when the adapter allows editing or the item's
 * permission value equals YES; otherwise it is made invisible but keeps its space.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import java.util.Locale

class BatchProgressViewHolder constructor(itemView: View, private val canEdit: Boolean) : RecyclerView.ViewHolder(itemView) {

    private val batchNameView: TextView = itemView.findViewById(R.id.tvBatchName)
    private val courseNameView : TextView = itemView.findViewById(R.id.tvCourseName)
    private val categoryNameView : TextView = itemView.findViewById(R.id.tvCategoryName)
    private val inactiveLabelView: TextView = itemView.findViewById(R.id.tv_inactive_label)
    private val optionsView: ImageView = itemView.findViewById(R.id.ivOptions)
    private val attendanceProgressView: ProgressBar = itemView.findViewById(R.id.pb_view_progress)
    private val attendancePercentageView : TextView = itemView.findViewById(R.id.tvAttendancePercentage)
    private val attendanceView : TextView = itemView.findViewById(R.id.tvAttendance)

    fun bind(item: BatchProgressModel, listener: BatchProgressAdapter.BatchProgressAdapterListener?) {
        // Replaced on every bind so a recycled view reports the item it now shows.
        itemView.setOnClickListener(
            BatchItemClickListener(
                listener,
                item
            )
        )

        batchNameView.text = item.name
        courseNameView.text = item.courseName
        categoryNameView.text = item.categoryName

        if(!canEdit && item.hasPermission != AppConstants.YesNo.YES.value) {
            optionsView.visibility = View.INVISIBLE
        }else{
            optionsView.visibility = View.VISIBLE
            optionsView.setOnClickListener {
                if(!canEdit && item.hasPermission != AppConstants.YesNo.YES.value)
                    Toast.makeText(itemView.context, "You don't have permission", Toast.LENGTH_SHORT).show()
                else {
                    listener?.onBatchOptionsClicked(
                        item.batchId,
                        item.batchCode,
                        item.isActive,
                        item.createdDate
                    )
                }
            }
        }

        // Any isActive value other than YES, not only NO, shows the inactive label.
        if (item.isActive == AppConstants.YesNo.YES.value) {
            inactiveLabelView.visibility = View.INVISIBLE
        } else {
            inactiveLabelView.visibility = View.VISIBLE
        }
        // Missing attendance shows 0/0 and leaves the percentage at 0, so the bar is empty and
        // uses the lowest color band.
        if (item.attendace == null) {
            attendanceView.text = "0/0"
        }
        var percentage = 0f
        item.attendace?.let {
            attendanceView.text = String.format(
                    Locale.getDefault(), "%d/%d",
                    item.attendace.classesAttended, item.attendace.totalClasses
                )
            // Example: 7 of 20 classes gives 35.0. A batch with no classes stays at 0.
            if (item.attendace.totalClasses > 0)
                percentage = item.attendace.classesAttended.toFloat() / item.attendace.totalClasses * 100
        }

        // Zero prints without decimals; any other value uses two decimals in the default locale,
        // so 35.0 becomes Classes attended (35.00%), with the percent sign appended outside the
        // format.
        if(percentage == 0f)
            attendancePercentageView.text = "Classes attended (0%)"
        else
            attendancePercentageView.text = String.format(Locale.getDefault(), "Classes attended (%.2f", percentage) + "%)"

        val colorRes : Int
        // The bands split at 31 and 60: 30.5 still takes progress_0_30, 45 takes progress_31_60,
        // and 60 or more takes progress_61_100.
        if(percentage < 31) {
            colorRes = R.color.progress_0_30
        } else if(percentage < 60) {
            colorRes = R.color.progress_31_60
        } else {
            colorRes = R.color.progress_61_100
        }
        // Only the progress layer of the bar's layered drawable is tinted, so the background layer
        // keeps its own color.
        val progressDrawable: LayerDrawable =
            attendanceProgressView.getProgressDrawable() as LayerDrawable
        val currentDrawable = progressDrawable.findDrawableByLayerId(android.R.id.progress)
        ViewUtils.setDrawableColor(currentDrawable, ContextCompat.getColor(itemView.context, colorRes))
        // The fraction is truncated, so 35.71 fills the bar to 35.
        attendanceProgressView.setProgress(percentage.toInt())
    }

    // Opens the selected batch, telling the listener whether the user may edit it
    private class BatchItemClickListener(
        private val listener: BatchProgressAdapter.BatchProgressAdapterListener?,
        private val item: BatchProgressModel
    ) : View.OnClickListener {
        /**
         * The flag sent is only the item's permission; the adapter's edit flag is not consulted
         * here, unlike for the options icon.
         */
        override fun onClick(view: View) {
            listener?.onBatchSelected(
                item.hasPermission == AppConstants.YesNo.YES.value,
                item.batchCode
            )
        }
    }
}
