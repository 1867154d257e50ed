/*
 * Checks, under Robolectric, which activity DeeplinkNavigator starts for a deeplink screen and
 * which extras it carries. The open helper builds a DeeplinkModel from a screen and an optional
 * first parameter, passes it to the navigator with the test application, and returns the next
 * intent the shadow application recorded, or null if none was started.
 */
package co.valmera.app.utils

import android.content.Intent
import co.nick.jcdwb.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.login.SignInActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeeplinkNavigatorTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(screen: String, paramOne: String? = null): Intent? {
        DeeplinkNavigator.navigate(app, DeeplinkModel().apply { this.screen = screen; this.paramOne = paramOne })
        // Robolectric's nextStartedActivity takes the intent off the recorded queue, so each call
        // sees only what its own navigate started. The wallet check at the end depends on that.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachScreenTheAppHasOpensAndOthersOpenNothing() {
        val batch = open("SCREEN_BATCH_DETAILS", "B-42")!!
        assertEquals(BatchDetailsActivity::class.java.name, batch.component!!.className)
        assertEquals("B-42", batch.getStringExtra("PARAM_BATCH_CODE"))
        val material = open("SCREEN_MATERIAL")!!
        assertEquals(HomeActivity::class.java.name, material.component!!.className)
        assertEquals(HomeActivity.PAGE_STORE, material.getStringExtra(HomeActivity.EXTRA_PAGE))
        val signIn = open("UTIL_LOGIN_REGISTRATION", "level_0")!!
        assertEquals(SignInActivity::class.java.name, signIn.component!!.className)
        // Setup runs the sign-in activity through create, start and resume with the deeplink
        // intent. The login view pager must then be in its layout.
        assertNotNull(Robolectric.buildActivity(SignInActivity::class.java, signIn).setup().get().findViewById(R.id.login_viewPager))
        assertNull(open("SCREEN_WALLET"))
    }
}
