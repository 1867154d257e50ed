/*
 * Fills an info card with an optional foreground image, an optional background image and an emblem
 * icon, then its title, view-all link, heading, subheading and emblem text. The emblem tap
 * listener is set once in init and does not keep the last bound model. Each tap looks up the
 * current card in the shared cards list by adapterPosition, logs the click through
 * AnalyticsTracker2, then opens the emblem's deeplink if there is one. When the card payload is
 * null, bind leaves every view untouched.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatTextView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/**
 * Card holder for InfoTwoModel cards. [cards] is the adapter's backing list, indexed by
 * adapterPosition when the emblem is tapped.
 */
class InfoTwoCardHolder(itemView: View,
                        viewType: Int,
                        mContext: Context,
                        cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {
    init {
        emblem = itemView.findViewById<AppCompatTextView>(R.id.tv_emblem)
         emblem?.setOnClickListener {
             // A tap can arrive while the holder has no adapter position, and indexing cards with
             // NO_POSITION would throw, so the tap is ignored.
             if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
             val dynamicCard = cards[adapterPosition]
            // A null payload gives null data here, but the click is still logged, labelled by the
            // fallback from resolveTitle.
            val data = dynamicCard.data?.data as InfoTwoModel?
             AnalyticsTracker2.trackCardClick(
                 mContext,
                 adapterPosition,
                 resolveTitle(data),
                 deeplink = data?.emblem?.deeplink,
                 cta = null
             )
             data?.emblem?.deeplink?.let { deeplink ->
                 DeeplinkNavigator.navigate(mContext,deeplink,null)
             }
         }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as InfoTwoModel?
        if (data != null) {
            // The image is shown only for a non-empty URL; otherwise it is set to GONE so it takes
            // no space in the layout.
            if (data.imageUrl.isNullOrEmpty().not()) {
                image?.visibility = View.VISIBLE
                ViewUtils.loadImage(image, data.imageUrl, null)
            } else {
                image?.visibility = View.GONE
            }
            if (data.bgImageUrl.isNullOrEmpty().not()) {
                bgImage?.visibility = View.VISIBLE
                ViewUtils.loadImage(bgImage, data.bgImageUrl, null)
            } else {
                bgImage?.visibility = View.GONE
            }
            // The icon's visibility depends on the emblem icon URL alone, not on the emblem text.
            // Its tint comes from the emblem color, with the fixed string passed as the fallback.
            if (data.emblem?.icon.isNullOrEmpty().not()) {
                ViewUtils.loadImage(emblemIcon, data.emblem?.icon, null)
                emblemIcon?.let { ViewUtils.setImageTint(it, data.emblem?.color,
                    "#009AE0"
            ) }
                emblemIcon?.visibility = View.VISIBLE
            } else {
                emblemIcon?.visibility = View.GONE
            }
            setTitle(data.title)
            bindViewAll(data.viewAll)
            heading?.text = data.heading
            subheading?.text = data.subHeading
            emblem?.text = data.emblem?.text
            emblem?.let { ViewUtils.setTextColor(it, data.emblem?.color,
                "#009AE0"
            ) }
        }
    }

    /**
     * Returns the card title when it is non-empty; for a null model, a null title or "" it returns
     * the name of the INFO_2 card type constant.
     */
    fun resolveTitle(data: InfoTwoModel?): String {
        if (!data?.title.isNullOrEmpty()) {
            return data?.title.toString()
        } else {
            return AppConstants.CardType2.INFO_2.name
        }
    }
}
