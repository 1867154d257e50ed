package co.valmera.app.ui.common.userprofile.assignment

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssignmentAdapterTest {

    private fun host(adapter: RecyclerView.Adapter<*>) = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get()).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        relayout()
    }

    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun headerWithFilterAndAssignmentRows() {
        var filterClicks = 0
        val opened = ArrayList<AssignmentModel>()
        val adapter = AssignmentAdapter { filterClicks++ }.apply {
            setListener(object : AssignmentAdapter.OnItemClickListener {
                override fun onItemClick(assignment: AssignmentModel) { opened.add(assignment) }
            })
            setItems(arrayListOf(AssignmentModel("Fractions", "Asha", "2024-03-05T16:30:00.000Z", "Submitted", "#34C176")))
            setActive(true)
        }
        val list = host(adapter)
        assertEquals("Assignments (1)", text(list.getChildAt(0), R.id.tvAssignmentText))
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
        list.getChildAt(0).findViewById<View>(R.id.ll_filter).performClick()
        assertEquals(1, filterClicks)
        val row = list.getChildAt(1)
        assertEquals(listOf("Fractions", "Created by Asha", "05 Mar 2024, 04:30 PM", "Submitted"),
            listOf(R.id.tvAssignmentName, R.id.tvCreatorName, R.id.tvDate, R.id.tv_hw_status).map { text(row, it) })
        row.performClick()
        assertEquals("Fractions", opened.single().topic)
    }

    @Test
    fun batchFilterCollapsesSelectsAllClearsAndKeepsSelectionById() {
        val states = ArrayList<Pair<Boolean, Int>>()
        var allSelected = false
        val adapter = BatchFilterAdapter().apply {
            setInteraction(object : BatchFilterAdapter.BatchInteractionListener {
                override fun onAllSelectedChanged(isAllSelected: Boolean) { allSelected = isAllSelected }
                override fun onSelectionCountChanged(count: Int) { states.add(allSelected to count) }
            })
            setBatches((1..7).map { MyBottomSheetDTO(it, "Batch $it") })
            applySelection(hashSetOf(6, 99))
        }
        val list = host(adapter)
        assertEquals(5, list.childCount)
        assertEquals("Batch 6", text(list.getChildAt(0), R.id.tv_batch_name))
        assertEquals(false to 1, states.last())
        adapter.toggleExpanded()
        list.relayout()
        assertEquals(7, list.childCount)
        list.getChildAt(1).findViewById<CheckBox>(R.id.cb_batch).performClick()
        assertEquals(setOf(6, 1), adapter.getSelectedIds())
        adapter.selectAll()
        assertEquals(true to 7, states.last())
        adapter.clearSelection()
        assertEquals(false to 0, states.last())
    }
}
