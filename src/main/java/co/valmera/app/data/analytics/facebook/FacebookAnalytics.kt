/*
 * Supplies Facebook App Events loggers and stamps event parameter bundles with the stored user ID,
 * the user type and the organisation ID resource.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.os.Bundle
import co.nick.jcdwb.R
import com.facebook.appevents.AppEventsLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FacebookAnalytics @Inject constructor() {

    fun createLogger(context: Context): AppEventsLogger = AppEventsLogger.newLogger(context)

    /**
     * Writes into the caller's own bundle and returns it, overwriting any existing userId,
     * userType or orgId keys. Missing preferences give -1.
     */
    fun addUserParams(context: Context, params: Bundle): Bundle {
        val prefs = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        params.putInt("userId", prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        params.putInt("userType", prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        params.putString("orgId", context.resources.getString(R.string.valmera_org_id))
        return params
    }
}
