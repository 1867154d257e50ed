package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.cards.SimpleCardModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder

/**
 * A card that shows what the base offers every card: its title and its "view all" link. Data of
 * another kind shows neither.
 */
open class TitledCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : BaseCardViewHolder(itemView, viewType, mContext) {

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A safe cast: other data types give null, which clears the title and the view all link
        // instead of throwing.
        val data = dynamicCard.data?.data as? SimpleCardModel
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
    }
}
