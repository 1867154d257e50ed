/*
 * Checks that each of UploadPaperSheet's three option views calls its matching listener method and
 * dismisses the sheet. A new sheet and listener are shown for each option in a plain
 * AppCompatActivity, and every callback appends its option number to one shared list.
 */
package co.valmera.app.ui.tutor.createtest.practice

import androidx.appcompat.app.AppCompatActivity
import co.nick.jcdwb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UploadPaperSheetTest {

    @Test
    fun eachOptionDismissesTheSheetAndReportsItself() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = ArrayList<Int>()
        // Each view id is paired with the number its callback records.
        for ((id, option) in listOf(R.id.first_option_view to 1, R.id.second_option_view to 2, R.id.third_option_view to 3)) {
            val sheet = UploadPaperSheet.newInstance()
            sheet.listener = object : UploadPaperSheet.OnActionListener {
                override fun onFirstOptionClicked() { picked.add(1) }
                override fun onSecondOptionClicked() { picked.add(2) }
                override fun onThirdOptionClicked() { picked.add(3) }
            }
            sheet.show(activity.supportFragmentManager, "upload")
            // This runs the show transaction now, so requireView works on the next line.
            activity.supportFragmentManager.executePendingTransactions()
            sheet.requireView().findViewById<android.view.View>(id).performClick()
            // The dismissal completes only after the main looper runs, so isAdded is checked after
            // idling.
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.isAdded)
            assertEquals(option, picked.last())
        }
        // The full list shows that each click made exactly one callback, in order.
        assertEquals(listOf(1, 2, 3), picked)
    }
}
