/*
 * Displays a payment carousel card. bind reads the card's PaymentCarouselCardModel to set the
 * title, the view-all link and the CTA button, then gives the horizontal inner list a new
 * PaymentCarouselAdapter over the model's items. The CTA and view-all taps both log a click
 * through AnalyticsTracker2 and then open the matching deeplink if the model has one. The layout
 * manager and the spacing decoration are set in init, so rebinding a recycled holder does not add
 * another decoration.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.PaymentCarouselAdapter
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R

/**
 * Holder for a payment carousel card; click listeners are set once here and read the current item
 * from [cards] by adapterPosition, so the list must stay in step with the adapter.
 */
class PaymentCarouselHolder(itemView: View, viewType: Int, mContext: Context, cards: ArrayList<DynamicCardsModel>) : BaseCardViewHolder(itemView, viewType, mContext) {
    /**
     * Analytics source label sent with each click logged from this holder.
     */
    private var source: String? = null

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        // getDimension returns pixels as a float, and toInt truncates it to a whole pixel count
        // for the decoration.
        val spacingDecoration = SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spacingDecoration)

        cta?.setOnClickListener {
            // NO_POSITION means the holder is no longer tied to an adapter item, and indexing
            // cards with -1 would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A nullable cast gives null when data is null but still throws ClassCastException if
            // data holds another model type.
            val paymentCarouselCardModel = cards[adapterPosition].data?.data as PaymentCarouselCardModel?
            AnalyticsTracker2.trackCardClick(mContext,adapterPosition,getSourceOrDefault(),paymentCarouselCardModel?.cta,null)
            // The click is logged even when there is no CTA deeplink, but navigation only happens
            // when one exists.
            paymentCarouselCardModel?.cta?.deeplink?.let {
                DeeplinkNavigator.navigate(mContext, it)
            }
        }

        // This listener passes null for the CTA and the view-all deeplink as the last argument,
        // the reverse of the CTA listener.
        viewAll?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val paymentCarouselCardModel = cards[adapterPosition].data?.data as PaymentCarouselCardModel?
            AnalyticsTracker2.trackCardClick(mContext,adapterPosition,getSourceOrDefault(),null,paymentCarouselCardModel?.viewAll?.deeplink)
            paymentCarouselCardModel?.viewAll?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(mContext, deeplink)
            }

        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {

        val carouselCardModel = dynamicCard.data?.data as PaymentCarouselCardModel?

        setTitle(carouselCardModel?.title)

        bindViewAll(carouselCardModel?.viewAll)

        // A recycled holder may still show a CTA from an earlier card, so visibility is set in
        // both branches.
        if (carouselCardModel?.cta != null) {
            cta?.visibility = View.VISIBLE
            cta?.text = carouselCardModel.cta?.text
        } else cta?.visibility = View.GONE

        val carouselCards = carouselCardModel?.items
        // A new adapter is built on every bind, and a null items list is passed through unchanged.
        val paymentCarouselAdapter = PaymentCarouselAdapter(mContext, carouselCards)
        recyclerView?.adapter = paymentCarouselAdapter
        paymentCarouselAdapter.setTitle(carouselCardModel?.title)
    }

    // Falls back to the card type name when no source is set
    fun getSourceOrDefault(): String? {
        // isNullOrEmpty treats an empty string like null, so "" also falls back to the card type
        // name.
        return if (source.isNullOrEmpty()) {
            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.name
        } else {
            source
        }
    }

}
