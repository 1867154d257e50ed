package co.valmera.app.data.model.dynamiccards

/** The text under a carousel item. */
class FooterModel(var heading: String? = null)
