/*
 * Binds one row of a student's tests list in one of two forms: bindFilter fills a filter entry
 * with a title and a selection dot, and bind fills a test card. Which form a row gets depends on
 * which method the adapter calls, since both look up views by id in the same root view. In bind,
 * courseMode chooses between showing only the course name and showing the batch name, a test-type
 * label and timing text picked by the test type. Taps on a test card go to the optional
 * TestClickListener, while taps on a filter entry go to the lambda passed to bindFilter.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.nick.jcdwb.R
import java.util.Locale

class StudentTestViewHolder(
    private val rootView: View,
    private val viewType: Int,
    private val courseMode: Boolean,
    private val listener: StudentTestsAdapter.TestClickListener?
) :
    RecyclerView.ViewHolder(rootView) {

    fun bindFilter(title: String, clickListener: (Int) -> Unit, isSelected: Boolean) {
        val layout = rootView.findViewById<RelativeLayout>(R.id.ll_filter)
        val tvTestsCount = rootView.findViewById<AppCompatTextView>(R.id.testsCount)
        val ivDot = rootView.findViewById<ImageView>(R.id.iv_dot)
        tvTestsCount.text = title
        if (isSelected)
            ivDot.visibility = View.VISIBLE
        else
            ivDot.visibility = View.GONE

        layout.setOnClickListener {
            // The position is read when the tap happens, so it reflects moves made after binding;
            // RecyclerView reports NO_POSITION if the row has since been removed.
            clickListener(adapterPosition)
        }
    }

    fun bind(test: StudentBatchTest, context: Context?) {
        val tvTitle = rootView.findViewById<AppCompatTextView>(R.id.name)
        val tvCreatedByName = rootView.findViewById<AppCompatTextView>(R.id.createdByName)
        val bullet = rootView.findViewById<View>(R.id.bullet)
        val tvTestType = rootView.findViewById<AppCompatTextView>(R.id.testType)
        val tvTestTypeOffline = rootView.findViewById<AppCompatTextView>(R.id.testTypeOffline)
        val tvTestTypePractice = rootView.findViewById<AppCompatTextView>(R.id.testTypePractice)
        val tvMarks = rootView.findViewById<AppCompatTextView>(R.id.marks)
        val tvBatchName = rootView.findViewById<AppCompatTextView>(R.id.batchName)
        val llTimings = rootView.findViewById<LinearLayout>(R.id.ll_timings)
        val tvTimings = rootView.findViewById<AppCompatTextView>(R.id.tv_timings)
        // Set again on every bind, so a recycled row reports the test it now shows.
        itemView.setOnClickListener {
            listener?.onTestClicked(test)
        }

        tvTitle.text = test.testName
        // tvCreatedByName is emptied when there is no tutor name.
        if (!TextUtils.isEmpty(test.tutorName)) {
            tvCreatedByName.text = "by ${test.tutorName}"
        } else {
            tvCreatedByName.text = ""
        }
        // In course mode the bullet and timings are hidden, and the batch-name view shows the
        // course name instead.
        if (courseMode) {
            bullet.visibility = View.GONE
            llTimings.visibility = View.GONE
            if (!TextUtils.isEmpty(test.courseName)) {
                tvBatchName.text = test.courseName
            } else {
                tvBatchName.text = ""
            }
        } else {
            llTimings.visibility = View.VISIBLE
            // The bullet is shown only when a batch name is present.
            if (!TextUtils.isEmpty(test.batchName)) {
                tvBatchName.text = test.batchName
                bullet.visibility = View.VISIBLE
            } else {
                tvBatchName.text = ""
                bullet.visibility = View.GONE
            }
            // Each branch leaves exactly one of the three type labels visible: online, practice,
            // or any other type value, which is shown with the offline label.
            if (test.testType == AppConstants.TestType.Online.value) {

                // CLP_CMS online tests show a start-to-end range through formatDateTime; other
                // online tests show only the end time, through formatDateTimeLocal.
                if (test.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value) {
                    tvTimings.text = String.format(
                        Locale.ENGLISH, "%s - %s",
                        formatDateTime(test.startTime, context),
                        formatDateTime(test.endTime, context)
                    )

                } else {
                    tvTimings.text = String.format(
                        Locale.ENGLISH, "%s %s",
                        "Ends at",
                        formatDateTimeLocal(test.endTime, context)
                    )
                }
                tvTestType.visibility = View.VISIBLE
                tvTestTypeOffline.visibility = View.GONE
                tvTestTypePractice.visibility = View.GONE

            } else if (test.testType == AppConstants.TestType.Practice.value) {
                tvTimings.text = String.format(
                    Locale.ENGLISH, "%s %s",
                    "Starts at",
                    formatDateTimeLocal(test.startTime, context)
                )
                tvTestType.visibility = View.GONE
                tvTestTypeOffline.visibility = View.GONE
                tvTestTypePractice.visibility = View.VISIBLE

            } else {
                tvTimings.text = String.format(
                    Locale.ENGLISH, "%s %s",
                    "Starts at",
                    formatDateTimeLocal(test.startTime, context)
                )
                tvTestType.visibility = View.GONE
                tvTestTypePractice.visibility = View.GONE
                tvTestTypeOffline.visibility = View.VISIBLE
            }
        }
        // The colour is set on each bind, so a recycled row does not keep a colour from its
        // earlier use.
        tvMarks.setTextColor(Color.BLACK)
        // A missing score is written back to the model as 0, so the test object itself is changed
        // by binding.
        if (test.scoredMarks == null)
            test.scoredMarks = 0.0f
        // A score of 7.5 out of 10 renders as a bold 7.50 followed by /10.00. Locale.getDefault
        // may use a comma as the decimal separator, unlike the English-locale timing text.
        tvMarks.text = Html.fromHtml(
            String.format(
                Locale.getDefault(),
                "<b>%.2f</b>/%.2f",
                test.scoredMarks,
                test.maxMarks
            )
        )
    }

    /**
     * Both helpers parse with the date_format_Z_gmt pattern from resources, passing null for it
     * when context is null. They output an abbreviated month, a two-digit day, the year and a
     * 12-hour time with an AM/PM marker, and differ only in which DateUtils method they call.
     */
    private fun formatDateTime(dateTime: String?, context: Context?): String {
        return DateUtils.formatDateTime(
            dateTime,
            context?.getString(R.string.date_format_Z_gmt),
            "MMM dd yyyy, hh:mm aa"
        )
    }

    private fun formatDateTimeLocal(dateTime: String?, context: Context?): String {
        return DateUtils.formatDateTimeLocal(
            dateTime,
            context?.getString(R.string.date_format_Z_gmt),
            "MMM dd yyyy, hh:mm aa"
        )
    }
}
