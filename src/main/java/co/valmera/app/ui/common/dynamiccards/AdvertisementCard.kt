/*
 * Binds the BANNER_CAROUSEL card: sets the title and the view-all link, then hands the banners to
 * a new AdvertisementCardAdapter in a horizontal list. The layout manager is set once for each
 * holder, while the adapter is replaced on every bind.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.AdvertisementCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.AdvertisementCardAdapter

/** The BANNER_CAROUSEL card: its banners side by side. */
class AdvertisementCard(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A plain cast: data of another type throws here, and null data gives a null title and
        // null cards.
        val data = dynamicCard.data?.data as AdvertisementCardModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        recyclerView?.adapter = AdvertisementCardAdapter(mContext, data?.cards, data?.title)
    }
}
