/*
 * Clicks the home screen's My profile menu item and checks that it starts the profile screen with
 * the signed-in user's id.
 */
package co.valmera.app.ui.home

import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeProfileMenuTest {

    @Test
    fun myProfileOpensSignedInUsersProfile() {
        TestSupport.signIn(2, 1)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_my_profile)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, intent.component?.className)
        // The id is passed as the string "2", although signIn takes it as a number.
        assertEquals("2", intent.getStringExtra(UserProfileActivity.EXTRA_USER_ID))
    }
}
