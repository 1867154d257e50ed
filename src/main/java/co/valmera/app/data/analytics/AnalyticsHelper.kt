/*
 * Gathers organisation and user attributes for analytics and forwards named events to Survicate.
 * The org ID and code come from string resources and the rest from the private "valmera_pref"
 * preferences, which are read on each call so the map reflects the user stored at that moment.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ui.common.utils.UiUtils
import co.nick.jcdwb.R

object AnalyticsHelper {

    /**
     * Reads everything from the "valmera_pref" store; a missing int key yields -1 and a missing
     * date yields an empty string, so every key is always present.
     */
    fun getAnalyticsProperties(ctx: Context): HashMap<String, Any> {
        val prefs = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val map = HashMap<String, Any>()
        map["ORG ID"] = ctx.resources.getString(R.string.valmera_org_id)
        map["ORG CODE"] = ctx.resources.getString(R.string.valmera_org_code)
        map["USER TYPE"] = prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        map["PREMIUM STATUS"] = prefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        map["ORG CREATED DATE"] = prefs.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""
        map["USER CREATED DATE"] = prefs.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""
        map["APP USAGE START DATE"] = prefs.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""
        map["SIGNED UP COUNT"] = prefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        // The user ID is added only when the stored user type is not a guest type, so callers
        // cannot count on that key being present. With no stored type, the check receives -1.
        if (!UiUtils.isGuestUser(prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)))
            map["USER ID"] = prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        return map
    }


    fun trackSurvicateEvent(eventName : String){
        com.survicate.surveys.Survicate.invokeEvent(eventName)
    }
}
