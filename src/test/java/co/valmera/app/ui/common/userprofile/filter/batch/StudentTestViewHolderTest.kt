package co.valmera.app.ui.common.userprofile.filter.batch

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudentTestViewHolderTest {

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

    private fun test(type: Int, onlineType: Int = 0) = Gson().fromJson("""{"testName": "Unit test", "tutorName": "Asha",
        "batchName": "Algebra", "testType": $type, "onlineTestType": $onlineType, "startTime": "2024-01-05T15:30:00.000Z",
        "endTime": "2024-01-05T16:30:00.000Z", "maxMarks": 20}""", StudentBatchTest::class.java)

    @Test
    fun filterChipAndTestRows() {
        val chipClicks = ArrayList<Int>()
        val opened = ArrayList<StudentBatchTest>()
        val adapter = StudentTestsAdapter(false, object : StudentTestsAdapter.TestClickListener {
            override fun onTestClicked(test: StudentBatchTest) { opened.add(test) }
        }) { chipClicks.add(it) }
        val tests = listOf(test(AppConstants.TestType.Online.value, AppConstants.OnlineTestType.CLP_CMS.value),
            test(AppConstants.TestType.Practice.value), test(AppConstants.TestType.Offline.value))
        adapter.setTests("All batches", true, tests)
        val list = host(adapter)
        assertEquals("All batches", text(list.getChildAt(0), R.id.testsCount))
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
        list.getChildAt(0).findViewById<View>(R.id.ll_filter).performClick()
        assertEquals(listOf(0), chipClicks)

        val online = list.getChildAt(1)
        assertEquals(listOf("Unit test", "by Asha", "Algebra", "Jan 05 2024, 03:30 PM - Jan 05 2024, 04:30 PM", "0.00/20.00"),
            listOf(R.id.name, R.id.createdByName, R.id.batchName, R.id.tv_timings, R.id.marks).map { text(online, it) })
        assertEquals(0f, tests[0].scoredMarks)
        assertEquals(View.VISIBLE, online.findViewById<View>(R.id.testType).visibility)
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById<View>(R.id.testTypePractice).visibility)
        assertEquals(true, text(list.getChildAt(2), R.id.tv_timings).matches(Regex("Starts at [A-Z][a-z]{2} \\d\\d 2024, .*")))
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById<View>(R.id.testTypeOffline).visibility)
        list.getChildAt(3).performClick()
        assertEquals(tests[2], opened.single())
    }

    @Test
    fun batchFilterListKeepsSelectedFirstAndReportsOnce() {
        val calls = ArrayList<Pair<String, Any>>()
        val adapter = BatchFilterAdapter().apply {
            setInteractionListener(object : BatchFilterAdapter.InteractionListener {
                override fun onSelectionChanged(allSelected: Boolean) { calls.add("all" to allSelected) }
                override fun onSelectedCountChanged(count: Int) { calls.add("count" to count) }
            })
            setItems((1..6).map { MyBottomSheetDTO(it, "Batch $it") })
            selectBatches(hashSetOf(5, 42))
        }
        assertEquals(listOf("all" to false, "count" to 1), calls)
        val list = host(adapter)
        assertEquals(5, list.childCount)
        assertEquals("Batch 5", text(list.getChildAt(0), R.id.tv_batch_name))
        assertEquals(true, list.getChildAt(0).findViewById<CheckBox>(R.id.cb_batch).isChecked)
        adapter.toggleExpanded()
        list.relayout()
        assertEquals(6, list.childCount)
        adapter.selectAll()
        assertEquals(listOf("all" to true, "count" to 6), calls.takeLast(2))
        adapter.clearSelection()
        assertEquals(emptySet<Int>(), adapter.getSelectedBatchIds())
    }
}
