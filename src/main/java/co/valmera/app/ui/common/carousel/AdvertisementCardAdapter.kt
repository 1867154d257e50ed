/*
 * Displays a list of advertisement cards built from a list of CardImageResponse. Each holder
 * inflates item_advertisement_card and sets its own width from the screen width and the number of
 * cards. It also installs a click listener that records a card click with AnalyticsTracker2 when
 * the card has a CTA, then opens the CTA's deeplink through DeeplinkNavigator. bindCard fills the
 * heading, the CTA label and the background image for a position. A null list gives zero items.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class AdvertisementCardAdapter constructor(
    private val mContext: Context,
    private val cards: ArrayList<CardImageResponse>?,
    private var sectionTitle: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the adapter's context and reused for every holder that gets inflated.
     */
    private val inflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAdvertisementViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns an
        // AdvertisementCardViewHolder.
        bindCard(holder as AdvertisementCardViewHolder, position)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    fun createAdvertisementViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdvertisementCardViewHolder {
        // Passing the parent with false takes its layout params without attaching the view,
        // because RecyclerView attaches holder views itself.
        val view = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return AdvertisementCardViewHolder(view)
    }

    /**
     * When the list is null, card is null and the holder keeps whatever it showed before.
     * Otherwise the heading and CTA text are overwritten on every bind.
     */
    fun bindCard(holder: AdvertisementCardViewHolder, position: Int) {
        val card = cards?.get(position)
        card?.let { 
            holder.getHeading().text = it.getHeading()
            holder.getCta().text = it.getCta()?.getText()
            // A null or empty URL hides the image, so a recycled holder does not keep showing the
            // previous card's picture.
            if(it.getBgImage().isNullOrEmpty()){
                holder.getImage().visibility = View.GONE
            }else{
                holder.getImage().visibility = View.VISIBLE
                ViewUtils.loadImage(
                    /* imageView = */ holder.getImage(),
                    /* url = */ it.getBgImage(),
                    /* placeholderResId = */ null
                )
            }
        }
    }

    inner class AdvertisementCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val heading: TextView = itemView.findViewById(R.id.heading)
        private val cta: TextView = itemView.findViewById(R.id.cta)
        private val image: ImageView = itemView.findViewById(R.id.image)
        /**
         * The listener is set once per holder. It reads adapterPosition at click time, so it
         * always acts on the card currently bound to this holder.
         */
        init {
            itemView.setOnClickListener {
                // NO_POSITION means the holder is no longer tied to an adapter item, so the click
                // is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val cardModel = cards?.get(adapterPosition)
                // Analytics is recorded only for cards that have a CTA.
                if (cardModel?.getCta() != null) {
                    val ctaModel = cards?.get(adapterPosition)?.getCta()
                    AnalyticsTracker2.trackCardClick(
                        /* context = */ mContext,
                        /* position = */ position,
                        /* item = */  AppConstants.CardType2.BANNER_CAROUSEL.name,
                        /* CTAModel = */ ctaModel,
                        /* extraInfo = */ null
                    )
                }
                // Navigation runs independently of the analytics branch, but it needs both a CTA
                // and a non-null deeplink.
                cards?.get(adapterPosition)?.getCta()?.getDeeplink()?.let { deeplink ->
                    DeeplinkNavigator.navigate(
                        /* context = */ mContext,
                        /* deeplink = */ deeplink,
                        null
                    )
                }
            }

            // A single card spans the screen less a margin; otherwise cards take 80% so the next one peeks in
            val screenWidth = mContext.resources.displayMetrics.widthPixels
            // The width is decided once, when the holder is created, from the list size at that
            // moment. For example, on a 1080 px wide screen with three cards, each card is 864 px
            // wide. A single card is 1080 px minus 16 dp converted to pixels.
            if (cards != null && cards.size == 1) {
                val fullWidth = screenWidth - ViewUtils.dpToPx(16f)
                val layoutParams = RecyclerView.LayoutParams(fullWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.layoutParams = layoutParams
            } else {
                val cardWidth = (screenWidth * 0.8).toInt()
                val layoutParams = RecyclerView.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.layoutParams = layoutParams
            }
        }

        fun getHeading(): TextView {
            return heading
        }

        fun getCta(): TextView {
            return cta
        }

        fun getImage(): ImageView {
            return image
        }
    }
}
