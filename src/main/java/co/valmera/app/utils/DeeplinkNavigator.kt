package co.valmera.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.login.SignInActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity

/** Opens the screen a deeplink names; a screen this app does not have opens nothing. */
object DeeplinkNavigator {

    const val SCREEN_STORE = "SCREEN_STORE"
    const val SCREEN_MATERIAL = "SCREEN_MATERIAL"
    const val SCREEN_BATCH_DETAILS = "SCREEN_BATCH_DETAILS"
    const val UTIL_LOGIN_REGISTRATION = "UTIL_LOGIN_REGISTRATION"

    /**
     * The store (the app's study material too) is a page of HomeActivity: the running one is
     * brought back on it rather than a second one stacked. A batch's details open for the batch
     * code in paramOne; the guest's sign-up opens the sign-in screen.
     */
    @JvmStatic
    fun navigate(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        val intent = when (deeplink.screen) {
            SCREEN_STORE, SCREEN_MATERIAL -> Intent(context, HomeActivity::class.java).putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_STORE)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            SCREEN_BATCH_DETAILS -> Intent(context, BatchDetailsActivity::class.java).putExtra("PARAM_BATCH_CODE", deeplink.paramOne)
            UTIL_LOGIN_REGISTRATION -> Intent(context, SignInActivity::class.java)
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
