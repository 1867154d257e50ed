/*
 * Binds a share card: the base holder sets the title and view-all, then the heading, subheading
 * and an optional background image are filled in. A share chip is built from emblem1's icon, text,
 * colours and deeplink. The chip's views are looked up on every bind and its click listener is
 * replaced each time, so a tap uses the model of the card just bound rather than a list lookup by
 * position.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class ShareCardHolder(itemView: View, viewType: Int, mContext: Context, cards: ArrayList<DynamicCardsModel>) : BaseCardViewHolder(itemView, viewType, mContext) {

    override fun bind(dynamicCard: DynamicCardsModel) {

        val shareCardModel = dynamicCard.data?.data as ShareCardModel?

        setTitle(shareCardModel?.title)

        bindViewAll(shareCardModel?.viewAll)

        heading?.text = shareCardModel?.heading
        subheading?.text = shareCardModel?.subHeading

        // The background image is loaded only when bgImageUrl is non-null.
        shareCardModel?.bgImageUrl?.let { ViewUtils.loadImage(image, it, null) }

        val llShare: LinearLayout = itemView.findViewById(R.id.ll_Share)
        val ivShare: ImageView = itemView.findViewById(R.id.iv_share)
        val tvShare: TextView = itemView.findViewById(R.id.tv_share)


        ViewUtils.loadImage(ivShare, shareCardModel?.emblem1?.icon, null)
        if (!TextUtils.isEmpty(shareCardModel?.emblem1?.text)) {
            tvShare.visibility = View.VISIBLE
            tvShare.text = shareCardModel?.emblem1?.text
            // The label colour falls back to the given white hex when emblem1.color is missing.
            ViewUtils.setTextColor(tvShare, shareCardModel?.emblem1?.color, "#FFFFFF")
            // The chip stays white when emblem1 has no valid background colour.
            ViewUtils.setDrawableColor(llShare.background, ViewUtils.parseColor(shareCardModel?.emblem1?.bgColor, "#FFFFFF"))
        } else {
            tvShare.visibility = View.GONE
        }
        // The chip is hidden only when both the icon and the text are empty. For example, an icon
        // with no text keeps the chip visible while the label stays hidden.
        if (TextUtils.isEmpty(shareCardModel?.emblem1?.icon) && TextUtils.isEmpty(shareCardModel?.emblem1?.text)) {
            llShare.visibility = View.GONE
        } else {
            llShare.visibility = View.VISIBLE
        }

        // This listener opens emblem1's deeplink when present and logs no analytics event, unlike
        // the other click handlers.
        llShare.setOnClickListener {
            shareCardModel?.emblem1?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(mContext, deeplink)
            }
        }
    }
}
