/*
 * Each method passes the caller's properties to logAppEvent under a fixed event name, so one call
 * logs exactly one app event.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Actions on the store's courses and lists. */
object AnalyticsTracker {

    /**
     * Public, so other trackers can log under the same name, as AnalyticsTracker2.trackEvent does.
     */
    const val EVENT = "Event"

    fun trackEvent(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, EVENT, properties)
    }

    fun trackSortChange(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, "Sort change", properties)
    }

    fun trackCourseClick(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, "Course click", properties)
    }

    fun trackFilterOpen(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, "Filter open", properties)
    }

    fun trackFilterApply(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, "Filter apply", properties)
    }
}
