package co.valmera.app.ui.tutor.batchdetails

import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BatchDetailsActivityTest {

    @Test
    fun showsTheBoundBatchDetailsLayout() {
        val activity = Robolectric.buildActivity(BatchDetailsActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertSame(activity.binding.root, content!!.getChildAt(0))
        assertTrue(activity.binding.root is CoordinatorLayout)
        assertTrue(activity.binding.tabLayoutBatchDetails.isShown)
    }
}
