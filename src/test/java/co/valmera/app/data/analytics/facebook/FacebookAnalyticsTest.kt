/*
 * Checks that addUserParams adds user fields from preferences into the caller's Bundle and returns
 * that same Bundle, and that createLogger returns a logger.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FacebookAnalyticsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun addUserParamsFillsCallersBundle() {
        context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).commit()
        val params = Bundle()
        params.putString("screen", "store")
        val result = FacebookAnalytics().addUserParams(context, params)
        // The same object comes back, so entries the caller put in, such as screen, stay alongside
        // the added ones.
        assertSame(params, result)
        assertEquals(7, result.getInt("userId"))
        // No user type was stored, so userType falls back to -1, while orgId is the string 1.
        assertEquals(-1, result.getInt("userType"))
        assertEquals("1", result.getString("orgId"))
        assertEquals("store", result.getString("screen"))
    }

    @Test
    fun createLoggerGivesLogger() {
        assertNotNull(FacebookAnalytics().createLogger(context))
    }
}
