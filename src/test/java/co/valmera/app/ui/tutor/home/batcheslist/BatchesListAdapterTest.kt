/*
 * Binds BatchesListAdapter rows one per holder and checks the student count wording, the avatars,
 * the join request label, the add-student link, the footer and the click callbacks. The batch
 * helper builds BatchNew models whose shown count, preview list and request count are set
 * separately. A second test checks that updateBatches appends or replaces depending on its flag.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import co.nick.jcdwb.R
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BatchesListAdapterTest {

    /**
     * The row layouts are inflated with the app's theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /**
     * count is the student count shown, preview is the number of students in the list, and
     * requests is the join request count, null when left out.
     */
    private fun batch(name: String, count: Int, preview: Int, requests: Int? = null) = BatchesListingModel.BatchNew().apply {
        this.name = name
        currentStudentsCount = count
        // For preview 0, (1..0) is empty, so the batch gets an empty student list.
        students = ArrayList((1..preview).map { StudentBaseModel().apply { this.name = "S$it" } })
        requestedStudentsCount = requests
    }

    @Test
    fun rowsShowCountsAvatarsJoinRequestsAndReportTaps() {
        // A has 5 students with 1 preview and 2 requests, B has 1 student with 2 previews and no
        // requests, and C has none.
        val adapter = BatchesListAdapter(context, arrayListOf(batch("A", 5, 1, 2), batch("B", 1, 2), batch("C", 0, 0)))
        val clicks = ArrayList<String>()
        adapter.setListener(object : BatchesListAdapter.OnBatchClickListener {
            override fun onItemClick(batch: BatchesListingModel.BatchNew, isAddStudent: Boolean) { clicks.add("${batch.name} $isAddStudent") }
            override fun onJoinRequestClick(batch: BatchesListingModel.BatchNew, openJoinTab: Boolean) { clicks.add("${batch.name} join") }
        })
        val rows = (0..2).map { adapter.onCreateViewHolder(FrameLayout(context), 0).also { h -> adapter.onBindViewHolder(h, it) } }
        val (a, b, c) = rows.map { it.binding }
        // The wording follows the count shown, not the preview's size.
        assertEquals("5 students", a.studentsCountText.text.toString())
        // The wording is singular when the count is 1.
        assertEquals("1 student", b.studentsCountText.text.toString())
        assertEquals("2 Asked to join", a.askedToJoinText.text.toString())
        // A null request count hides the asked-to-join label.
        assertEquals(View.GONE, b.askedToJoinText.visibility)
        // One avatar is shown for each preview student, so A shows 1 of the three avatar views and
        // B shows 2.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(a.studentImage1, a.studentImage2, a.studentImage3).map { it.visibility })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(b.studentImage1, b.studentImage2, b.studentImage3).map { it.visibility })
        // With zero students, the count text is hidden and the add-student link is shown instead.
        assertEquals(View.GONE, c.studentsCountText.visibility)
        assertEquals(View.VISIBLE, c.addStudentText.visibility)
        // Only the last row shows the footer.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.binding.footer.root.visibility })

        a.cardView.performClick()
        c.addStudentText.performClick()
        a.askedToJoinText.performClick()
        // A card tap reports isAddStudent false, the add-student link reports true, and the join
        // label goes to onJoinRequestClick.
        assertEquals(listOf("A false", "C true", "A join"), clicks)
    }

    @Test
    fun updateBatchesReplacesOrAppends() {
        val adapter = BatchesListAdapter(context, arrayListOf(batch("A", 0, 0)))
        // With false the new batch is appended, giving 2 items; with true at 433 the list is
        // replaced, giving 1.
        adapter.updateBatches(arrayListOf(batch("B", 0, 0)), false)
        assertEquals(2, adapter.itemCount)
        adapter.updateBatches(arrayListOf(batch("C", 0, 0)), true)
        assertEquals(1, adapter.itemCount)
    }
}
