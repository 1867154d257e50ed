/*
 * Starts UXCam session recording with a fixed key, tags the session with user and organisation
 * attributes from "valmera_pref", and forwards events. identifyUser reads the preferences at call
 * time, so it only reflects user data saved before it runs and must be called again after that
 * data changes.
 */
package co.valmera.app.data.analytics.uxcam

import android.content.Context
import co.nick.jcdwb.R
import com.uxcam.UXCam
import javax.inject.Inject

class UxcamTracker @Inject constructor() {


    private val uxcamKey = "YOUR_UXCAM_APP_KEY"


    fun start(){
        UXCam.startWithKey(uxcamKey)
    }

    fun identifyUser(ctx: Context){

        val prefs = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

        // With no stored user, the identity becomes the string "-1".
        UXCam.setUserIdentity(prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1).toString())
        UXCam.setUserProperty("User_ID", prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        UXCam.setUserProperty("ORG_CODE", ctx.resources.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT",prefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1) )
        UXCam.setUserProperty("USER_TYPE", prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        UXCam.setUserProperty("PREMIUM_STATUS", prefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1))
        UXCam.setUserProperty("ORG_ID", ctx.resources.getString(R.string.valmera_org_id))
    }

    fun logEvent(eventName : String, params :  HashMap<String, Any>? ){
        UXCam.logEvent(eventName, params)
    }
}
