package co.valmera.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.home.HomeActivity

/** Opens the screen a deeplink names; a screen this app does not have opens nothing. */
object DeeplinkNavigator {

    const val SCREEN_STORE = "SCREEN_STORE"

    @JvmStatic
    fun navigate(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        val intent = when (deeplink.screen) {
            SCREEN_STORE -> Intent(context, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_STORE)
            else -> null
        } ?: return
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Plays a help video: its address opens in the app that views it. A video without one opens nothing. */
    @JvmStatic
    fun openHelpVideo(context: Context, helpVideo: HelpVideoData) {
        val url = helpVideo.url ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
