/*
 * Shows a focus-content card with a heading, a subheading, a background image and, for video
 * items, a play icon. bind only fills the views from the card's FocusContentModel. The click
 * handler set in init reads the model from the cards list at the holder's current adapterPosition,
 * so it follows whichever card is bound. A thumbnail click is tracked only for a valid user type,
 * then opens the card's deeplink if there is one.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class FocusContentViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        itemView.findViewById<View>(R.id.rl_thumbnail).setOnClickListener {
            // NO_POSITION means the holder is not bound to a list slot, so the click is dropped
            // rather than indexing cards with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val focusContentModel = cards[adapterPosition].data?.data as FocusContentModel?
            if(UiUtils.isValidUserType(getUserType()))
                AnalyticsTracker2.trackCardClick(mContext, adapterPosition,
                    resolveTitle(focusContentModel), null, focusContentModel?.deeplink)
            focusContentModel?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it, null) }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val focusContentModel = dynamicCard.data?.data as FocusContentModel?
        heading?.text = focusContentModel?.heading
        subheading?.text = focusContentModel?.subHeading
        // The video icon shows only for a VIDEO card.
        if(focusContentModel?.type == "VIDEO"){
            videoIcon?.visibility = View.VISIBLE
        } else {
            videoIcon?.visibility = View.GONE
        }
        ViewUtils.loadImage(mediaImage, focusContentModel?.bgImageUrl, null)
    }
    /**
     * Gives the analytics title, using the FOCUS_CONTENT card type's name when the title is null
     * or empty, so an empty title is never logged.
     */
    fun resolveTitle(dataModel: FocusContentModel?): String? {
        return if(dataModel?.title.isNullOrEmpty())
            AppConstants.CardType2.FOCUS_CONTENT.name
        else dataModel?.title
    }

}
