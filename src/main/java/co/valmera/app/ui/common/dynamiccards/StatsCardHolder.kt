/*
 * Displays a stats card as a horizontal list. init adds the spacing decoration and the layout
 * manager once per holder. Each bind creates a new StatsCardsAdapter over the model's cards,
 * passing the user type from the base holder, then hands it the card title.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.StatsCardsAdapter
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R

class StatsCardHolder(itemView: View, viewType: Int, mContext : Context) : BaseCardViewHolder(itemView,viewType,mContext) {

    init {
        val spacingDecoration =
            SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spacingDecoration)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {

        val statsCardModel = dynamicCard.data?.data as StatsCardModel?

        setTitle(statsCardModel?.title)

        bindViewAll(statsCardModel?.viewAll)

        // A null cards list is passed through, and the user type is read again on every bind.
        val statsCardsAdapter = StatsCardsAdapter(mContext, statsCardModel?.cards, getUserType())
        recyclerView?.adapter = statsCardsAdapter
        statsCardsAdapter.setTitle(statsCardModel?.title)
        val statsScrollListener = StatsScrollListener(mContext)
    }

    class StatsScrollListener(mContext: Context) : RecyclerView.OnScrollListener() {

        private val context: Context = mContext
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        }
    }
}
