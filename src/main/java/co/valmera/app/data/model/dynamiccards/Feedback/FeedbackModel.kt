package co.valmera.app.data.model.dynamiccards.Feedback

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel

/** A feedback card (stars, options or typed text) and the answer given so far. */
class FeedbackModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var selectedValue: String? = null,
    var submitted: String? = null,
    var deeplink: DeeplinkModel? = null,
    var options: MutableList<FeedbackOptionsModel>? = null,
    var maxSelection: Int = 1
)
