/*
 * Binds the COURSE_IMAGE_CAROUSEL_NEW card: sets the title and the view-all link, then shows the
 * course items in a horizontal list through a new CourseCarouselAdapter. The card's cacheKey is
 * passed to that adapter as well.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CourseCarouselModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.CourseCarouselAdapter

/** The COURSE_IMAGE_CAROUSEL_NEW card: its featured courses side by side. */
class ImageDescriptionNewCard(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A plain cast: data of another type throws here.
        val data = dynamicCard.data?.data as CourseCarouselModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        // A card without a cacheKey passes an empty string.
        val courseCarouselAdapter = CourseCarouselAdapter(mContext, data?.items, dynamicCard.cacheKey ?: "")
        recyclerView?.adapter = courseCarouselAdapter
        // The title is given to the adapter after the adapter is set on the list.
        courseCarouselAdapter.setTitle(data?.title)
    }
}
