/*
 * Builds two rows from YoutubeMenuAdapter directly, without a RecyclerView. It checks each row's
 * title and its optional start icon, and checks that tapping a row runs only that item's listener.
 */
package co.valmera.app.ui.common.youtube.ui.menu

import android.widget.FrameLayout
import co.nick.jcdwb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YoutubeMenuAdapterTest {

    @Test
    fun rowsShowTextAndIconAndRunTheirListener() {
        val context = RuntimeEnvironment.getApplication()
        val tapped = ArrayList<String>()
        val adapter = YoutubeMenuAdapter(context, listOf(
            MenuItem("Quality", R.drawable.ic_add_circle_outline_color_primary) { tapped.add("Quality") },
            MenuItem("Speed", null) { tapped.add("Speed") }))
        // Rows are created and bound by hand, one holder per position, with a bare FrameLayout as
        // the parent.
        val rows = (0..1).map { adapter.onCreateViewHolder(FrameLayout(context), 0).also { h -> adapter.onBindViewHolder(h, it) } }
        assertEquals(listOf("Quality", "Speed"), rows.map { it.titleView.text.toString() })
        assertNotNull(rows[0].titleView.compoundDrawables[0])
        // Speed has no icon, so its left compound drawable stays empty.
        assertNull(rows[1].titleView.compoundDrawables[0])
        rows[1].rootView.performClick()
        assertEquals(listOf("Speed"), tapped)
    }
}
