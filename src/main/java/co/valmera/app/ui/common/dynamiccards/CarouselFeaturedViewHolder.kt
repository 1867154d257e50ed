/*
 * Shows a featured carousel card with a title, a view-all link and a horizontal list of images.
 * The layout manager and spacing are set once per holder in init. Each bind then swaps in a new
 * TrendingCarouselAdapter built from the card's image list.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.carousel.TrendingCarouselAdapter
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.nick.jcdwb.R

class CarouselFeaturedViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : BaseCardViewHolder(itemView, viewType, mContext) {
    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        // The decoration is added only here, because adding it on every bind would stack one more
        // spacing per rebind.
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0)
        )
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A missing payload casts to null, leaving title and images null; a payload of another
        // type throws ClassCastException.
        val trendingModel = dynamicCard.data?.data as CarouselFeaturedCardModel?
        setTitle(trendingModel?.title)
        bindViewAll(trendingModel?.viewAll)
        // A fresh adapter is built per bind; dynamicCard.cacheKey and the user type are passed through
        // to it.
        val trendingCarouselAdapter = TrendingCarouselAdapter(mContext, trendingModel?.images, getUserType(), dynamicCard.cacheKey)
        recyclerView?.adapter = trendingCarouselAdapter
        trendingCarouselAdapter.setTitle(trendingModel?.title)
    }

}
