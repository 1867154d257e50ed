package co.valmera.app.data.model.dynamiccards.cards

/** A card's type by name, one of the names of AppConstants.CardType2. */
class CardType(val name: String?)
