package co.valmera.app

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.backend.Backend
import co.valmera.livesocket.LiveSocketServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The start (README): starts the backend stand-in over stubs/backend/sample.json, signs in the
 * tutor (or the student with -Dapp.user=student, the parent with -Dapp.user=parent), launches
 * HomeActivity, or the activity that -Dapp.activity names, under Robolectric and prints the visible
 * screen as an indented tree of views.
 * The live session (LiveSessionActivity) is opened as openLiveSession says.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        Backend.fromFile(File("stubs/backend/sample.json")).start().also { System.setProperty("valmera.api.url", it.url) }
        // openLiveSession needs the chosen id in sample.json's users and in one of its batches;
        // otherwise first() throws.
        when (System.getProperty("app.user")) {
            "student" -> TestSupport.signIn(2, 1)
            "parent" -> TestSupport.signIn(3, 2)
            else -> TestSupport.signIn(1, 0)
        }
        val name = System.getProperty("app.activity") ?: "co.valmera.app.ui.home.HomeActivity"
        @Suppress("UNCHECKED_CAST")
        val activity = if (name == LiveSessionActivity::class.java.name) openLiveSession(LiveSocketServer().start(), System.getProperty("app.message")).get()
            else Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        // Gives background loads time to finish before the main looper runs the work they posted.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        println(activity.javaClass.name)
        print(activity.window.decorView, "  ")
    }

    companion object {
        /**
         * The live session: points the app at the live-socket stand-in [server], opens the session of
         * the signed-in sample user's first batch as that user (id, type, name), waits for the join and
         * prints who the server has in the session; [message] (-Dapp.message), if any, is then typed and sent.
         */
        fun openLiveSession(server: LiveSocketServer, message: String?): ActivityController<LiveSessionActivity> {
            System.setProperty("valmera.live.url", server.url)
            val app = RuntimeEnvironment.getApplication()
            val prefs = app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
            // Both are -1 when nobody is signed in, and the user lookup below then throws
            // NoSuchElementException.
            val (userId, userType) = prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1) to prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
            val store = JsonParser.parseString(File("stubs/backend/sample.json").readText()).asJsonObject
            fun rows(name: String) = store.getAsJsonArray(name).map { it as JsonObject }
            val user = rows("users").first { it["id"].asInt == userId }
            // A tutor matches on tutorId and a student on studentIds; the first match in file
            // order is used.
            val batch = rows("batches").first { it["tutorId"].asInt == userId || it["studentIds"].asJsonArray.any { id -> id.asInt == userId } }
            val session = "live-${batch["id"]}"
            // Session and key names come from the batch id: a numeric id 5 gives "live-5" and
            // "key-5".
            val intent = LiveSessionActivity.newIntent(app, session, "$userId", "key-${batch["id"]}", "org-1",
                userType, user["name"].asString, userId, batch["name"].asString)
            val controller = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
            // Joined means the server has received join_session; after five seconds this fails.
            TestSupport.waitUntil { server.received.any { it.first == "join_session" } }
            println("Live session $session on ${server.url}, joined: ${server.session(session).members.values.map { it["name"] }}")
            // The message goes through the chat field and send button, as a user would send it.
            message?.let { controller.get().chatInput.etInputMessage.setText(it); controller.get().chatInput.ibSend.performClick() }
            return controller
        }
    }

    private fun print(view: View, indent: String) {
        // Gone views and views outside the screen (the pager's other pages) are not shown.
        if (view.visibility == View.GONE || !view.getGlobalVisibleRect(Rect())) return
        // A generated id with no resource entry name prints without "#name" instead of failing.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // Invisible views still take space, so they print with a marker; gone ones were dropped
        // above.
        val shown = if (view.visibility == View.VISIBLE) "" else " (invisible)"
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text$shown")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
