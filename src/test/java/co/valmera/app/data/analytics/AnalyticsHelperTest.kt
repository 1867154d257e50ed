/*
 * Checks the map getAnalyticsProperties builds from the valmera_pref shared preferences: stored
 * values are copied, a user type of 3 drops USER ID, and absent values fall back to -1 or an empty
 * string. It also checks that a Survicate event name is passed on unchanged.
 */
package co.valmera.app.data.analytics

import android.content.Context
import com.survicate.surveys.Survicate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Robolectric gives each test a fresh application, so preferences written by one test are gone
     * in the next.
     */
    private val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

    @Test
    fun signedInUserGetsUserId() {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 42).putInt("PREF_KEY_CURRENT_USER_TYPE", 1)
            .putString("PREF_KEY_ORG_CREATED_DATE", "2020-01-01").commit()
        val map = AnalyticsHelper.getAnalyticsProperties(context)
        assertEquals(42, map["USER ID"])
        assertEquals(1, map["USER TYPE"])
        assertEquals("2020-01-01", map["ORG CREATED DATE"])
        // ORG CODE is valmera although the test never writes it.
        assertEquals("valmera", map["ORG CODE"])
    }

    @Test
    fun guestGetsNoUserId() {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 42).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        assertFalse(AnalyticsHelper.getAnalyticsProperties(context).containsKey("USER ID"))
    }

    @Test
    fun missingPrefsGiveDefaults() {
        val map = AnalyticsHelper.getAnalyticsProperties(context)
        assertEquals(-1, map["PREMIUM STATUS"])
        assertEquals(-1, map["SIGNED UP COUNT"])
        assertEquals("", map["USER CREATED DATE"])
        assertEquals("", map["APP USAGE START DATE"])
        // With no user type stored, USER ID is still present, as -1.
        assertEquals(-1, map["USER ID"])
    }

    @Test
    fun survicateEventPassesUnchanged() {
        AnalyticsHelper.trackSurvicateEvent("SCREEN_BATCH_DETAILS")
        assertEquals("SCREEN_BATCH_DETAILS", Survicate.invokedEvents.last())
    }
}
