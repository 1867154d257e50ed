package co.valmera.app.data.model.dynamiccards.cards

/** One card of the feed: its type, its data once loaded, and its loading or error state. */
class DynamicCardsModel(
    var type: CardType? = null,
    var data: DynamicCardData? = null,
    var cacheKey: String? = null,
    var isLoading: Boolean = false,
    var hasError: Boolean = false
)
