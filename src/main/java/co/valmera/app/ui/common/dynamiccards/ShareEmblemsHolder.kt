/*
 * Displays a share card with two emblems, each an icon and a label that opens its own deeplink.
 * bind fills the title, view-all, heading, subheading, emblem labels and images from the
 * ShareCardModel. The two emblem click listeners are attached once in init and fetch the model
 * from the shared cards list by adapterPosition on each tap. A tap is logged through
 * AnalyticsTracker2 only when UiUtils.isValidUserType accepts the user type, but navigation
 * happens either way.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class ShareEmblemsHolder(itemView: View, viewType: Int, mContext: Context, cards: ArrayList<DynamicCardsModel>) : BaseCardViewHolder(itemView, viewType, mContext) {
    /**
     * Analytics source label for emblem clicks, used only when it is non-empty.
     */
    private var source:String?=null
    init {
        // The layout must contain ll_emblemOne and ll_emblemTwo. Otherwise findViewById returns
        // null and setOnClickListener throws while the holder is created.
        itemView.findViewById<View>(R.id.ll_emblemOne).setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The model is read from the shared list at tap time, so cards must match the
            // adapter's current order.
            val shareCardModel = cards[adapterPosition].data?.data as ShareCardModel?
            if(UiUtils.isValidUserType(getUserType())){
                AnalyticsTracker2.trackCardClick(mContext,adapterPosition,getSourceOrDefault(),null,shareCardModel?.emblem1?.deeplink)
            }
            // Navigation is not gated by user type; only the analytics call above is.
            shareCardModel?.emblem1?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(mContext, deeplink)
            }
        }

        itemView.findViewById<View>(R.id.ll_emblemTwo).setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val shareCardModel = cards[adapterPosition].data?.data as ShareCardModel?
            if(UiUtils.isValidUserType(getUserType())){
                // Same flow as emblem one, but the event and navigation use emblem2's deeplink.
                AnalyticsTracker2.trackCardClick(mContext,adapterPosition,getSourceOrDefault(),null,shareCardModel?.emblem2?.deeplink)
            }
            shareCardModel?.emblem2?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(mContext, deeplink)
            }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {

        val shareCardModel = dynamicCard.data?.data as ShareCardModel?

        setTitle(shareCardModel?.title)

        bindViewAll(shareCardModel?.viewAll)

        heading?.text = shareCardModel?.heading
        subheading?.text = shareCardModel?.subHeading
        // Setting null text clears any label left from a previous card in this recycled holder.
        emblemOneText?.text = shareCardModel?.emblem1?.text
        emblemTwoText?.text = shareCardModel?.emblem2?.text

        // The background image is loaded only when bgImageUrl is non-null, while the emblem icons
        // are passed through even when null.
        shareCardModel?.bgImageUrl?.let { ViewUtils.loadImage(image, it, null) }
        ViewUtils.loadImage(emblemOneIcon, shareCardModel?.emblem1?.icon, null)
        ViewUtils.loadImage(emblemTwoIcon, shareCardModel?.emblem2?.icon, null)

    }

    // Falls back to the card type name when no source is set
    fun getSourceOrDefault(): String? {
        return if (source.isNullOrEmpty()) {
            AppConstants.CardType2.SHARE.name
        } else {
            source
        }
    }
}
