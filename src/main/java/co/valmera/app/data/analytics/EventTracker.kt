package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import co.valmera.app.data.analytics.facebook.FacebookAnalytics

class EventTracker {
    companion object {
        /**
         * Logs an app event named by the "ACTION" property, with the signed-in user's params, the
         * properties and the user id.
         */
        @JvmStatic
        fun trackEvent(context: Context, properties: Map<out String?, Any?>, userId: Int) {
            val params = FacebookAnalytics().addUserParams(context, Bundle())
            // Null keys are skipped, but a null value is kept as a null string rather than
            // dropped.
            properties.forEach { (key, value) -> if (key != null) params.putString(key, value?.toString()) }
            // Put after the properties, so it replaces any "userId" among them, as an int.
            params.putInt("userId", userId)
            // With no ACTION key the event is named "null".
            FacebookAnalytics().createLogger(context).logEvent(properties["ACTION"].toString(), params)
        }
    }
}
