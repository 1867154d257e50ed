package co.valmera.app.data.model.dynamiccards.gamesListing

import co.valmera.app.data.model.dynamiccards.CTAModel

/** One game of the games picker. */
class GameItem(
    var title: String? = null,
    var description: String? = null,
    var imageUrl: String? = null,
    var cta: CTAModel? = null
)
