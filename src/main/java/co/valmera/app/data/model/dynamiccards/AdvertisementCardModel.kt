package co.valmera.app.data.model.dynamiccards

/** The data of a banner carousel card. */
class AdvertisementCardModel(
    var title: String? = null,
    var viewAll: CTAModel? = null,
    var cards: ArrayList<CardImageResponse>? = null
)
