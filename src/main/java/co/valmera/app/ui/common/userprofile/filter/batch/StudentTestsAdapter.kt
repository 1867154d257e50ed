/*
 * Feeds a RecyclerView whose position 0 is always a filter header and whose other positions map to
 * tests shifted by one. setTests replaces the whole list and the header state, then redraws
 * everything. Both row kinds share one view holder class, told at creation which view type it has,
 * along with the mode and listener.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/** A student's tests: row 0 is the filter chip, the others the tests (in a course or in batches). */
class StudentTestsAdapter(
    private val courseMode: Boolean,
    private val listener: TestClickListener?,
    private val filterClickListener: (Int) -> Unit
) : RecyclerView.Adapter<StudentTestViewHolder>() {

    private val tests = ArrayList<StudentBatchTest>()
    private var filterTitle = ""
    private var filterActive = false

    fun setTests(filterTitle: String, filterActive: Boolean, tests: List<StudentBatchTest>) {
        this.filterTitle = filterTitle
        this.filterActive = filterActive
        this.tests.clear()
        this.tests.addAll(tests)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_FILTER else TYPE_TEST

    /**
     * One more than the test count for the header, so an empty list still shows the filter row.
     */
    override fun getItemCount(): Int = tests.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentTestViewHolder {
        val layout = if (viewType == TYPE_FILTER) R.layout.layout_student_test_filter else R.layout.layout_student_test_item
        return StudentTestViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false), viewType, courseMode, listener)
    }

    override fun onBindViewHolder(holder: StudentTestViewHolder, position: Int) {
        // Position 3 binds tests[2], since the header takes position 0.
        if (position == 0) holder.bindFilter(filterTitle, filterClickListener, filterActive)
        else holder.bind(tests[position - 1], holder.itemView.context)
    }

    interface TestClickListener {
        fun onTestClicked(test: StudentBatchTest)
    }

    companion object {
        const val TYPE_FILTER = 0
        const val TYPE_TEST = 1
    }
}
