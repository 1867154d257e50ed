package co.valmera.app.data.model.dynamiccards.cards

import co.valmera.app.data.model.dynamiccards.CTAModel

/** The data of a card that shows only its title and its "view all" link. */
class SimpleCardModel(
    var title: String? = null,
    var viewAll: CTAModel? = null
)
