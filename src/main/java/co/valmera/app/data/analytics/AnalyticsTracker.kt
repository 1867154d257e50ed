package co.valmera.app.data.analytics

import android.content.Context

/** Actions on the store's courses and lists. */
object AnalyticsTracker {

    const val EVENT = "Event"

    fun trackEvent(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, EVENT, properties)
    }
}
