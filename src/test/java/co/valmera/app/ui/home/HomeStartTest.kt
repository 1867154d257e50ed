/*
 * Starts the home screen twice under two different users. It checks that UXCam gets the app key,
 * the identity and the user type from the first start only.
 */
package co.valmera.app.ui.home

import co.valmera.app.TestSupport
import com.uxcam.UXCam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeStartTest {

    @Test
    fun uxcamGetsTheKeyAndTheSignedInUserOnce() {
        TestSupport.signIn(41, 0)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertEquals("YOUR_UXCAM_APP_KEY", UXCam.appKey)
        assertEquals("41", UXCam.identity)
        assertEquals(0, UXCam.userProperties["USER_TYPE"])
        TestSupport.signIn(42, 1)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The second user, 42, does not replace the identity set for user 41.
        assertEquals("41", UXCam.identity)
    }
}
