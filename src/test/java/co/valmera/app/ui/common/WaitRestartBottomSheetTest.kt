/*
 * Shows WaitRestartBottomSheet in a host activity that implements its Callback. Tapping restart
 * must start HomeActivity with the new-task and clear-task flags. Cancelling the dialog must then
 * run the host's onRestartRequested.
 */
package co.valmera.app.ui.common

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import co.nick.jcdwb.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WaitRestartBottomSheetTest {

    class Host : AppCompatActivity(), WaitRestartBottomSheet.Callback {
        var restartRequested = false
        override fun onRestartRequested() { restartRequested = true }
    }

    @Test
    fun restartRelaunchesTheAppAndCancellingAsksTheHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val sheet = WaitRestartBottomSheet.create(DeeplinkModel())
        sheet.show(host.supportFragmentManager, "wait")
        // Runs the show transaction now, so the sheet's view exists for requireView.
        host.supportFragmentManager.executePendingTransactions()
        sheet.requireView().findViewById<android.view.View>(R.id.bt_restart).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // Masking limits the check to these two flags, whatever others the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        sheet.requireDialog().cancel()
        // Dialog cancel delivers its listener call through a message, so the looper must run
        // before the flag is set.
        ShadowLooper.idleMainLooper()
        assertTrue(host.restartRequested)
    }
}
