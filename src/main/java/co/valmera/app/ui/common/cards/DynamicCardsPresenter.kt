package co.valmera.app.ui.common.cards

import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.MvpPresenter

interface DynamicCardsPresenter<V : DynamicCardsPresenterView> : MvpPresenter<V> {
    /** The signed-in user's type, which the cards are shown for. */
    fun getUserType(): Int

    /**
     * Results arrive through the view's showCards. Failures go to onError.
     */
    fun loadCards(query: String)

    /**
     * Writes the fetched data into the given card and then asks the view to refresh that card.
     */
    fun loadCardData(card: DynamicCardsModel)
}
