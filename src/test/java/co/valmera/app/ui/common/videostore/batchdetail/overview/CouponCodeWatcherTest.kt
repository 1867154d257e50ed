package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.nick.jcdwb.R
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponCodeWatcherTest {

    @Test
    fun theButtonShowsTheLinkForTheGivenCodeAndApplyOtherwise() {
        val activity = Robolectric.buildActivity(OfflineDownloadActivity::class.java).setup().get()
        val fragment = CourseCouponsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "coupons").commitNow()
        val model = Gson().fromJson("""{"data": {"label": {"code": "SAVE10", "linkText": "REMOVE", "linkTextColor": "#FF0000"}}}""",
            CourseCouponsModel::class.java)
        val button = TextView(activity)
        val field = EditText(activity)
        field.addTextChangedListener(CouponCodeWatcher(button, "SAVE10", model, fragment, false))

        field.setText("SAVE10")
        assertEquals("REMOVE", button.text.toString())
        assertEquals(0xFFFF0000.toInt(), button.currentTextColor)
        field.setText("SAVE1")
        assertEquals("APPLY", button.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.intercom_composer_blue), button.currentTextColor)
        field.setText("")
        assertEquals(ContextCompat.getColor(activity, R.color.gray), button.currentTextColor)
    }
}
