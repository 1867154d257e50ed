/*
 * Checks that view-binding classes inflate or attach their layouts with every field on its view.
 * It also checks that bind throws a NullPointerException naming the camel-cased field when a
 * required view is gone.
 */
package co.valmera.app.batchlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import co.nick.jcdwb.R
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewBindingsTest {

    private val inflater = Robolectric.buildActivity(BatchDetailsActivity::class.java).setup().get().layoutInflater

    @Test
    fun eachViewBindingInflatesAndBindsItsLayout() {
        val details = BatchDetailsBinding.inflate(inflater)
        assertTrue(details.root is CoordinatorLayout)
        assertEquals(R.id.view_pager_batch_details, details.viewPagerBatchDetails.id)
        assertEquals(R.id.tv_toolbar_seprator, details.tvToolbarSeprator.id)

        val parent = FrameLayout(inflater.context)
        // With attachToParent true, the root is added to the parent and becomes its first child.
        val item = BatchItemBinding.inflate(inflater, parent, true)
        assertSame(item.root, parent.getChildAt(0))
        // The footer field is the include's own binding, whose root carries the include's ID.
        assertEquals(R.id.common_layout_footer, item.footer.root.id)
        assertEquals(R.id.iv_student_3, item.studentImage3.id)
        assertEquals(R.id.tv_students_count, item.studentsCountText.id)

        val login = BottomSheetLoginBinding.inflate(inflater)
        assertEquals(R.id.login_viewPager, login.loginViewPager.id)
        assertEquals(R.id.view_background, login.viewBackground.id)
    }

    @Test
    fun aMissingViewIsNamedInTheError() {
        val item = inflater.inflate(R.layout.item_batch_list, null)
        // Removing tv_label from its parent leaves the rest of the row intact, so only that view
        // is missing.
        item.findViewById<android.view.View>(R.id.tv_label)!!.let { (it.parent as ViewGroup).removeView(it) }
        assertMissing("tvLabel") { BatchItemBinding.bind(item) }

        val details = inflater.inflate(R.layout.activity_batch_details, null)
        details.findViewById<android.view.View>(R.id.iv_back)!!.let { (it.parent as ViewGroup).removeView(it) }
        assertMissing("ivBack") { BatchDetailsBinding.bind(details) }

        // An empty FrameLayout lacks every view, so the name reported is the first one bind
        // checks.
        assertMissing("clLvl") { BottomSheetLoginBinding.bind(FrameLayout(inflater.context)) }
    }

    /**
     * Passes only on a NullPointerException with exactly this message; a successful bind fails the
     * test, and any other exception propagates.
     */
    private fun assertMissing(name: String, bind: () -> Unit) {
        try {
            bind()
            fail("bound without $name")
        } catch (e: NullPointerException) {
            assertEquals("Missing required view with ID: $name", e.message)
        }
    }
}
