package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel

/** Taps on the dynamic cards and their items. */
object AnalyticsTracker2 {

    const val EVENT_CARD_CLICK = "Card click"

    /** A tap on the card at [position], labelled [title], on its [cta] or leading to [deeplink]. */
    fun trackCardClick(context: Context, position: Int, title: String?, cta: CTAModel?, deeplink: DeeplinkModel?) {
        // An explicit deeplink wins over the CTA's. When both are null, or the title or CTA text
        // is null, that key is left out.
        logAppEvent(context, EVENT_CARD_CLICK, mapOf(
            "POSITION" to position,
            "TITLE" to title,
            "CTA" to cta?.text,
            "SCREEN" to (deeplink ?: cta?.deeplink)?.screen
        ))
    }

    /**
     * Logs under the same name as AnalyticsTracker.trackEvent.
     */
    fun trackEvent(context: Context, properties: Map<String, Any?>) {
        logAppEvent(context, AnalyticsTracker.EVENT, properties)
    }
}
