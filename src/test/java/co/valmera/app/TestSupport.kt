package co.valmera.app

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.backend.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Starts the backend stand-in, signs a user in and waits for the app's background work. */
object TestSupport {

    /** Starts the backend over [json] and points the app's API at it. */
    fun startBackend(json: String): Backend {
        val backend = Backend.fromJson(json).start()
        System.setProperty("valmera.api.url", backend.url)
        return backend
    }

    /** Writes the signed-in user into the prefs, as sign-in would. */
    fun signIn(userId: Int, userType: Int, token: String = "token-$userId") {
        // commit() writes synchronously, so the next activity built reads this user.
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", userId)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", userType)
            .putString("PREF_KEY_ACCESS_TOKEN", token)
            .commit()
    }

    /** Runs the main looper until [condition] holds, for at most five seconds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            // Checked before each pass, so a condition that never holds fails after about five
            // seconds.
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            ShadowLooper.idleMainLooper()
            // The sleep gives background threads time to post their results to the main looper.
            Thread.sleep(10)
        }
        // One last idle runs work queued by whatever made the condition hold.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Signs [viewerId] in, opens [userId]'s profile as the app does and waits until its page of
     * class [page] has a view on which [ready] holds; returns the activity and that view.
     */
    fun openProfile(userId: Int, viewerId: Int, viewerType: Int, page: Class<out Fragment>,
                    ready: (View) -> Boolean): Pair<UserProfileActivity, View> {
        signIn(viewerId, viewerType)
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java,
            Intent().putExtra(UserProfileActivity.EXTRA_USER_ID, userId.toString())).setup().get()
        var root: View? = null
        waitUntil {
            // Looked up on every pass, since the page fragment and its view may only appear after
            // loading.
            root = activity.supportFragmentManager.fragments.firstOrNull { page.isInstance(it) }?.view
            root?.let(ready) == true
        }
        // root is non-null here, because ready held on it.
        return activity to root!!
    }
}
