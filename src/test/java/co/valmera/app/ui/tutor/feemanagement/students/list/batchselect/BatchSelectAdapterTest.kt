/*
 * Checks BatchSelectAdapter on two BatchList entries. The selection circle's background drawable
 * follows each batch's isSelected flag, tapping the circle flips only the bound batch, and
 * selectAll sets the flag on every batch in the list given to the constructor.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list.batchselect

import android.widget.FrameLayout
import android.widget.TextView
import co.nick.jcdwb.R
import co.valmera.app.data.model.batch.list.BatchList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatchSelectAdapterTest {

    @Test
    fun theCircleTogglesABatchAndSelectAllSetsEvery() {
        val context = RuntimeEnvironment.getApplication()
        val batches = arrayListOf(BatchList().apply { name = "Algebra" }, BatchList().apply { name = "Physics" })
        val adapter = BatchSelectAdapter(context, batches)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("Algebra", holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        // createdFromResId tells which drawable resource the circle's background came from; an
        // unselected batch uses the gray outline.
        assertEquals(R.drawable.shape_circle_filled_white_gray_outline, shadowOf(holder.rl_selected.background).createdFromResId)

        // Only position 0, the bound one, flips to selected.
        holder.rl_selected.performClick()
        assertEquals(listOf(true, false), adapter.batches.map { it.isSelected })
        // The drawable changes only after binding again.
        adapter.onBindViewHolder(holder, 0)
        assertEquals(R.drawable.shape_circle_filled_green, shadowOf(holder.rl_selected.background).createdFromResId)

        adapter.selectAll(true)
        // This reads the test's own list, so selectAll changes the same BatchList objects that
        // were passed in.
        assertEquals(listOf(true, true), batches.map { it.isSelected })
        adapter.selectAll(false)
        assertEquals(listOf(false, false), batches.map { it.isSelected })
    }
}
