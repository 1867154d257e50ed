package co.valmera.app.data.model.dynamiccards

/** The label at a carousel item's left edge, with its text, background and triangle colours. */
class TagModel(
    var heading: String? = null,
    var color: String? = null,
    var bgColor: String? = null,
    var bgTriangleColor: String? = null
)
