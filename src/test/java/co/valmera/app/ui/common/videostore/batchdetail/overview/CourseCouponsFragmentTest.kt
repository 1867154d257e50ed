/*
 * Opens the batch detail screen for course 10, moves to its coupons page and types codes into the
 * coupon field. It checks that the apply button's label and colour follow the code as it is typed.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseCouponsFragmentTest {

    @Test
    fun theApplyButtonShowsTheLinkForTheCourseCodeAndApplyOtherwise() {
        // Only SAVE10 belongs to course 10, and it carries its own link text and colour; OPTICS5
        // belongs to the other course.
        val backend = TestSupport.startBackend("""{"users": [{"id": 2, "type": 1, "token": "token-2"}],
          "courses": [{"id": 10, "name": "Algebra", "price": 49900}, {"id": 11, "name": "Optics", "price": 100}],
          "coupons": [{"courseId": 11, "code": "OPTICS5"}, {"courseId": 10, "code": "SAVE10", "linkText": "REMOVE", "linkTextColor": "#FF0000"}]}""")
        TestSupport.signIn(2, 1)
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, Intent()
            .putExtra("PARAM_COURSE_ID", 10).putExtra("PARAM_COURSE_NAME", "Algebra")).setup().get()
        TestSupport.waitUntil { activity.findViewById<ViewPager>(R.id.batch_detail_pager)?.adapter != null }
        val pager = activity.findViewById<ViewPager>(R.id.batch_detail_pager)
        // The coupons page is the third page, at index 2.
        assertEquals(OnlineBatchDetailActivity.PAGE_COUPONS, pager.adapter!!.getPageTitle(2))
        pager.currentItem = 2
        // The coupon block becomes visible only after the page's data has loaded.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.ll_coupon)?.visibility == View.VISIBLE }
        val field = activity.findViewById<EditText>(R.id.et_coupon_code)
        val button = activity.findViewById<TextView>(R.id.btn_apply_coupon)
        field.setText("SAVE10")
        assertEquals("REMOVE", button.text.toString())
        assertEquals(0xFFFF0000.toInt(), button.currentTextColor)
        // A prefix of the code is not a match, so the label goes back to APPLY.
        field.setText("SAVE1")
        assertEquals("APPLY", button.text.toString())
        backend.stop()
    }
}
