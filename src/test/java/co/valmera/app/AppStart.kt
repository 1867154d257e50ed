package co.valmera.app

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.backend.Backend
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The start (README): starts the backend stand-in over stubs/backend/sample.json, signs in the
 * tutor (or the student with -Dapp.user=student, the parent with -Dapp.user=parent), launches
 * HomeActivity, or the activity that -Dapp.activity names, under Robolectric and prints the visible
 * screen as an indented tree of views.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        Backend.fromFile(File("stubs/backend/sample.json")).start().also { System.setProperty("valmera.api.url", it.url) }
        when (System.getProperty("app.user")) {
            "student" -> TestSupport.signIn(2, 1)
            "parent" -> TestSupport.signIn(3, 2)
            else -> TestSupport.signIn(1, 0)
        }
        val name = System.getProperty("app.activity") ?: "co.valmera.app.ui.home.HomeActivity"
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        println(activity.javaClass.name)
        print(activity.window.decorView, "  ")
    }

    private fun print(view: View, indent: String) {
        // Gone views and views outside the screen (the pager's other pages) are not shown.
        if (view.visibility == View.GONE || !view.getGlobalVisibleRect(Rect())) return
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val shown = if (view.visibility == View.VISIBLE) "" else " (invisible)"
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text$shown")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
