/*
 * Displays a text list card as a vertical list with a divider drawable between rows. init adds the
 * decoration and the layout manager once per holder. Each bind builds a TextListAdapter over the
 * model's items and gives it the card title.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.TextListAdapter
import co.valmera.app.ui.common.utils.decoration.DrawableItemDecoration
import co.nick.jcdwb.R

class TextListHolder(itemView: View, viewType: Int, mContext: Context) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        // The !! throws while the holder is created if the divider drawable cannot be resolved.
        val drawable: Drawable = ContextCompat.getDrawable(mContext, R.drawable.divider)!!
        val dividerItemDecoration = DrawableItemDecoration(drawable)
        recyclerView?.addItemDecoration(dividerItemDecoration)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        // A nullable cast gives null for missing data but throws if data holds a different model
        // type.
        val textListModel = dynamicCard.data?.data as TextListModel?

        setTitle(textListModel?.title)

        bindViewAll(textListModel?.viewAll)

        // A new adapter replaces the previous one on every bind, and null items are passed through
        // unchanged.
        val textListAdapter = TextListAdapter(mContext,textListModel?.items)
        recyclerView?.adapter = textListAdapter
        textListAdapter.setTitle(textListModel?.title)
    }
}
