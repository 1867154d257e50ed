package co.valmera.app.data.analytics

import android.content.Context

/** The batch list's actions (the "ACTION" key names each one). */
object EventLogger {

    const val EVENT = "Batch Event"

    /**
     * logAppEvent adds the user's analytics properties; these win on a clash.
     */
    fun log(properties: Map<String, Any>, context: Context) {
        logAppEvent(context, EVENT, properties)
    }
}
