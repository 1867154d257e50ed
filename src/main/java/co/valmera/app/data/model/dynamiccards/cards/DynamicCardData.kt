package co.valmera.app.data.model.dynamiccards.cards

/** Holds a card's model; each holder casts [data] to the model of its card type. */
class DynamicCardData(val data: Any?)
