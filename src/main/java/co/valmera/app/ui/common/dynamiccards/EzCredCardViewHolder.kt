/*
 * Binds a promotional card with an optional image, background, heading icon, heading and two
 * emblems, and handles taps on both emblems. bind hides each image or heading whose value is empty
 * and shows it, loading any image, otherwise. The two click listeners are set once in init. Each
 * looks the current model up in the cards list by adapter position, logs the tap through
 * AnalyticsTracker2 and then opens the deeplink of emblem or emblem1. resolveTitle supplies the
 * title sent with each analytics event.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class EzCredCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        // emblem is looked up from tv_emblem here, and the listener below goes on that view.
        emblem = itemView.findViewById(R.id.tv_emblem)
        emblem?.setOnClickListener {
            // Taps during a layout change give NO_POSITION (-1), which must not be used to index
            // cards.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val dynamicCard = cards[adapterPosition]
            val data = dynamicCard.data?.data as EzCredCardModel?
            AnalyticsTracker2.trackCardClick(
                mContext,
                adapterPosition,
                resolveTitle(data),
                null,
                data?.emblem?.deeplink
            )
            // The analytics event is logged even when the deeplink is null; navigation happens
            // only when one exists.
            data?.emblem?.deeplink?.let {
                DeeplinkNavigator.navigate(mContext, it, null)
            }
        }
        val emblemCross = itemView.findViewById<ImageView>(R.id.ivCrossIcon)
        emblemCross?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The cross hides itself at once, before logging and navigation; INVISIBLE keeps its
            // space in the layout, and a later bind with a non-empty emblem1 icon makes it VISIBLE
            // again.
            it.visibility = View.INVISIBLE
            val dynamicCard = cards[adapterPosition]
            val data = dynamicCard.data?.data as EzCredCardModel?
            AnalyticsTracker2.trackCardClick(
                mContext,
                adapterPosition,
                resolveTitle(data),
                null,
                data?.emblem1?.deeplink
            )
            // The cross opens emblem1's deeplink, not emblem's.
            data?.emblem1?.deeplink?.let {
                DeeplinkNavigator.navigate(mContext, it, null)
            }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A null payload returns early and leaves the views as the last bind set them.
        val card = dynamicCard.data?.data as EzCredCardModel? ?: return

        if (!TextUtils.isEmpty(card.imageUrl)) {
            image?.visibility = View.VISIBLE
            ViewUtils.loadImage(image, card.imageUrl, null)
        } else {
            image?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(card.bgImageUrl)) {
            bgImage?.visibility = View.VISIBLE
            ViewUtils.loadImage(bgImage, card.bgImageUrl, null)
        } else {
            bgImage?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(card.headingIcon)) {
            headingIcon?.visibility = View.VISIBLE
            ViewUtils.loadImage(headingIcon, card.headingIcon, null)
        } else {
            headingIcon?.visibility = View.GONE
        }
        // The heading shows only when it has text.
        if (!TextUtils.isEmpty(card.heading)) {
            heading?.visibility = View.VISIBLE
        } else {
            heading?.visibility = View.GONE
        }

        val emblemData = card.emblem
        if (!emblemData?.icon.isNullOrEmpty()) {
            ViewUtils.loadImage(emblemIcon, emblemData?.icon, null)
            // The emblem icon and, at the end of bind, the emblem text are both colored from
            // emblem.color with the same second color.
            emblemIcon?.let { ViewUtils.setImageTint(it, emblemData?.color, "#009AE0") }
            emblemIcon?.visibility = View.VISIBLE
        } else {
            emblemIcon?.visibility = View.GONE
        }

        // The cross icon is found by id on every bind rather than kept in a field; its visibility
        // follows emblem1's icon.
        if (!card.emblem1?.icon.isNullOrEmpty()) {
            ViewUtils.loadImage(itemView.findViewById(R.id.ivCrossIcon), card.emblem1?.icon, null)
            itemView.findViewById<ImageView>(R.id.ivCrossIcon)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivCrossIcon)?.visibility = View.GONE
        }

        setTitle(card.title)
        heading?.text = card.heading
        subheading?.text = card.subHeading
        // A null emblem sets the text to null, which clears it.
        emblem?.text = emblemData?.text
        emblem?.let { ViewUtils.setTextColor(it, emblemData?.color, "#009AE0") }
    }

    // Falls back to the card type name when the card has no title.
    fun resolveTitle(card: EzCredCardModel?): String? {
        // For a null card or a card with a null or empty title this returns "EZ_CREDIT", the enum
        // constant's name.
        return if (card?.title.isNullOrEmpty()) {
            AppConstants.CardType2.EZ_CREDIT.name
        } else {
            card?.title
        }
    }
}
