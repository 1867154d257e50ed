package co.valmera.app.data.model.dynamiccards

/** One choice of a feedback card. */
class FeedbackOptionsModel(
    var id: Int = 0,
    var text: String? = null,
    var isSelected: Boolean = false
)
