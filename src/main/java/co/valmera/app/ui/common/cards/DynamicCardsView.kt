package co.valmera.app.ui.common.cards

/** The screen that shows the card feed: loads a card's data and refreshes its row. */
interface DynamicCardsView {
    /**
     * Asks for the data of the card at this feed position.
     */
    fun loadCardData(position: Int)
    fun notifyItemChanged(position: Int)
}
