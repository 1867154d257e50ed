/*
 * Fills a card that lists KYC videos. It has an optional header block (heading, subheading, image
 * and a change chip), a nested list of videos and an optional CTA row. The view-all listener is
 * set once in init and reads the card from the shared cards list by adapterPosition. The listeners
 * on the change chip and the CTA row are replaced on every bind, so each one captures that bind's
 * data. The inner views are looked up with findViewById on each bind, not kept as fields.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.ui.common.cards.carousel.VideosAdapter
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class KycVideosHolder (itemView: View,
                       viewType: Int,
                       mContext: Context,
                       cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {
    init {
        viewAll?.setOnClickListener {
            // A tap can arrive while the holder has no adapter position, and indexing cards with
            // NO_POSITION would throw, so the tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val dynamicCard = cards[adapterPosition]
            val data = dynamicCard.data?.data as KycVideoModel?
            AnalyticsTracker2.trackCardClick(
                mContext,
                adapterPosition,
                data?.title ?: AppConstants.CardType2.LISTING_VIDEOS.name,
                deeplink = data?.viewAll?.deeplink,
                cta = null
            )
            data?.viewAll?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(mContext,deeplink)
            }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as KycVideoModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        val  change = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val  tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        val ivHeading = itemView.findViewById<ImageView>(R.id.iv_heading)
        val tvEmblem = itemView.findViewById<TextView>(R.id.tv_emblem)
        val llEmblem = itemView.findViewById<LinearLayout>(R.id.ll_emblem)
        val rvVideos = itemView.findViewById<RecyclerView>(R.id.rv_videos)
        val llHeader = itemView.findViewById<LinearLayout>(R.id.ll_header)

        // The header is shown only when showHeader is exactly 1. A null model, null, 0 or any
        // other value hides ll_header as a whole.
        if (data?.showHeader == 1){
            heading?.text = data.heading
            subheading?.text = data.subHeading
            ViewUtils.loadImage(ivHeading,data.imageUrl,null)
            // Inside the header, the change chip appears only when emblem1 has non-empty text.
            if (!data.emblem1?.text.isNullOrEmpty()){
                change.visibility = View.VISIBLE
                tvChange.text = data.emblem1?.text
                ViewUtils.setTextColor(tvChange, data.emblem1?.color, "#009AE0")
            } else {
                change.visibility = View.GONE
            }
            llHeader.visibility = View.VISIBLE
        } else {
            llHeader.visibility = View.GONE
        }

        // This listener is set even when the chip is hidden. A tap with no emblem1 deeplink does
        // nothing.
        change.setOnClickListener {
            data?.emblem1?.deeplink?.let { deeplinkModel ->
                DeeplinkNavigator.navigate(mContext,deeplinkModel)
            }
        }

        // The list is horizontal only when type is 1; 0, null or any other value gives a vertical
        // list. The same test below picks the matching item layout, so orientation and item layout
        // always agree.
        val layoutManager = LinearLayoutManager(
            mContext,
            if (data?.type == 1) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL,
            false
        )

        rvVideos.layoutManager = layoutManager

        // A new adapter is built on every bind. Null contents become an empty list, so the inner
        // RecyclerView shows nothing rather than keeping old items.
        rvVideos.adapter = VideosAdapter(
            mContext,
            data?.contents?: ArrayList(),
            if (data?.type == 1)
                R.layout.item_kyc_video_horizontal
            else
                R.layout.item_kyc_video_vertical
        )

        // The CTA row is visible only when cta is non-null and its text is non-empty; both failing
        // cases hide it.
        if (data?.cta!=null){
            if (!data.cta?.text.isNullOrEmpty()){
                llEmblem.visibility = View.VISIBLE
                tvEmblem.text = data.cta?.text
            } else {
                llEmblem.visibility = View.GONE
            }
        } else {
            llEmblem.visibility = View.GONE
        }

        // A CTA tap navigates only when a deeplink is present. Unlike view-all, this path logs no
        // analytics event.
        llEmblem.setOnClickListener {
            data?.cta?.deeplink?.let { deeplinkModel ->
                val title = data.title ?: AppConstants.CardType2.LISTING_VIDEOS.name

                DeeplinkNavigator.navigate(mContext,deeplinkModel,null)
            }
        }
    }
}
