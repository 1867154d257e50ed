package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

/**
 * Sends an event through the Facebook app events logger, with the user's analytics properties.
 * Properties without a value are left out (the logger refuses the whole event for one of them).
 */
internal fun logAppEvent(context: Context, eventName: String, properties: Map<String, Any?>) {
    // The caller's properties come after the user's in the map sum, so they win on a shared key.
    // Every value is sent as its string.
    val params = Bundle()
    (AnalyticsHelper.getAnalyticsProperties(context) + properties).forEach { (key, value) ->
        if (value != null) params.putString(key, value.toString())
    }
    AppEventsLogger.newLogger(context).logEvent(eventName, params)
}
