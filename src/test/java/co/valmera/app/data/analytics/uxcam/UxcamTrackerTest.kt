/*
 * Checks that UxcamTracker sets the app key on start, identifies the user and sets user properties
 * from preferences, and forwards events with their parameters.
 */
package co.valmera.app.data.analytics.uxcam

import android.content.Context
import com.uxcam.UXCam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UxcamTrackerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun startIdentifyAndLogPassValuesThrough() {
        context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 9).putInt("PREF_KEY_CURRENT_USER_TYPE", 0).commit()
        val tracker = UxcamTracker()
        tracker.start()
        assertNotNull(UXCam.appKey)
        tracker.identifyUser(context)
        // The identity is the user ID as a string, while the User_ID property keeps it as an
        // integer.
        assertEquals("9", UXCam.identity)
        assertEquals(9, UXCam.userProperties["User_ID"])
        assertEquals(0, UXCam.userProperties["USER_TYPE"])
        // SIGNED_UP_COUNT was never stored, so it defaults to -1.
        assertEquals(-1, UXCam.userProperties["SIGNED_UP_COUNT"])
        assertEquals("valmera", UXCam.userProperties["ORG_CODE"])
        val params = hashMapOf<String, Any>("screen" to "live")
        tracker.logEvent("OPEN", params)
        tracker.logEvent("CLOSE", null)
        assertEquals("OPEN" to params, UXCam.events[UXCam.events.size - 2])
        // A null parameter map is passed through as null, not replaced by an empty map.
        assertNull(UXCam.events.last().second)
    }
}
