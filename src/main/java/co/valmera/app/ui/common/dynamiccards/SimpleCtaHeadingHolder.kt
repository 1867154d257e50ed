/*
 * Fills a card with a heading, subheading, image and one change chip, all taken from a
 * ShareCardModel. The chip's tap listener is registered once in init. On each tap it looks up the
 * card by adapterPosition in the shared cards list, logs the click with the label from getCtaText,
 * and then opens the emblem1 deeplink if one exists. bind only sets the texts and image and
 * toggles the chip's visibility.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class SimpleCtaHeadingHolder (itemView: View,
                        viewType: Int,
                        mContext: Context,
                        cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {
    private var ctaText: String? = null
    init {
        itemView.findViewById<View>(R.id.ll_change)
            .setOnClickListener {
                // A tap can arrive while the holder has no adapter position, and indexing cards
                // with NO_POSITION would throw, so the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val dynamicCard = cards[adapterPosition]
                val data = dynamicCard.data?.data as ShareCardModel?
                AnalyticsTracker2.trackCardClick(
                    mContext,
                    adapterPosition,
                    getCtaText(),
                    deeplink = data?.emblem1?.deeplink,
                    cta = null
                )
                data?.emblem1?.deeplink?.let { deeplinkModel ->
                    DeeplinkNavigator.navigate(mContext,deeplinkModel)
            }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as ShareCardModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        heading?.text = data?.heading
        subheading?.text = data?.subHeading
        val  change = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val  tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        ViewUtils.loadImage(itemView.findViewById(R.id.iv_heading),data?.imageUrl,null)
        // The chip shows only when emblem1 text is non-empty; a null model or null emblem1 hides
        // it.
        if (!data?.emblem1?.text.isNullOrEmpty()){
            change.visibility = View.VISIBLE
            tvChange.text = data?.emblem1?.text
            ViewUtils.setTextColor(tvChange, data?.emblem1?.color,
                "#009AE0"
                )
        } else {
            change.visibility = View.GONE
        }
    }

    /**
     * Returns ctaText when it is non-empty, and otherwise the name of the SIMPLE_CTA_HEADING card
     * type constant.
     */
    fun getCtaText(): String {
        if (ctaText.isNullOrEmpty()){
            return AppConstants.CardType2.SIMPLE_CTA_HEADING.name
        }else{
            return ctaText.toString()
        }
    }
}
