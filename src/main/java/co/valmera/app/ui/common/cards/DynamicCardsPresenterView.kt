package co.valmera.app.ui.common.cards

import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.MvpView

/**
 * The feed screen as its presenter sees it: first every card, then each card again as its data
 * comes.
 */
interface DynamicCardsPresenterView : MvpView {
    /** The feed's cards, each still loading its data. */
    fun showCards(list: List<DynamicCardsModel>)

    /** The card's data has come (or failed): its row is to be bound again. */
    fun refreshCard(card: DynamicCardsModel)
}
