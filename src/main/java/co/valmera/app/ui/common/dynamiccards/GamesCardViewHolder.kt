/*
 * Shows a games card with a title, a view-all link, a looping picker of games and the heading,
 * description and play button of the game in view. init sets the view-all click, which reads the
 * model from cards at adapterPosition, logs the click and navigates. Each bind builds a new
 * GamesAdapter wrapped in an InfiniteScrollAdapter and attaches it to the base recyclerView and
 * the picker. It fills the game texts once for the current item, then a scroll listener refills
 * them each time scrolling stops.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.ui.common.carousel.GamesAdapter
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class GamesCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {
    init {
        viewAll?.setOnClickListener {
            // A holder with no list slot ignores the click instead of indexing cards with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val gamesModel = cards[adapterPosition].data?.data as GamesModel?
            AnalyticsTracker2.trackCardClick(mContext, adapterPosition,
                gamesModel?.title ?: AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.name,
                null, gamesModel?.viewAll?.deeplink)
            gamesModel?.viewAll?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it) }
        }
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val gamesModel = dynamicCard.data?.data as GamesModel?
        setTitle(gamesModel?.title)
        bindViewAll(gamesModel?.viewAll)
        // Null contents become an empty list, so the adapter always gets a list.
        val gamesAdapter = GamesAdapter(mContext, gamesModel?.contents ?: ArrayList())
        // The wrapper makes the list loop; getRealCurrentPosition is read below as the index into
        // contents of the item in view.
        val infiniteScrollAdapter = InfiniteScrollAdapter.wrap(gamesAdapter)
        val picker = itemView.findViewById<DiscreteScrollView>(R.id.picker)
        val heading = itemView.findViewById<TextView>(R.id.tv_heading)
        val subHeading = itemView.findViewById<TextView>(R.id.sub_heading)
        val gamesHeading = itemView.findViewById<TextView>(R.id.games_heading)
        val gamesDescription = itemView.findViewById<TextView>(R.id.games_sub_heading)
        val llPlay = itemView.findViewById<FrameLayout>(R.id.ll_play)
        val tvPlay = itemView.findViewById<TextView>(R.id.tv_play)
        // Items keep full size at the picker's centre and shrink towards 0.75 as they move away,
        // scaling about their own centres.
        picker.setItemTransformer(ScaleTransformer.Builder()
            .setMaxScale(1f)
            .setMinScale(0.75f)
            .setPivotX(Pivot.X.CENTER)
            .setPivotY(Pivot.Y.CENTER)
            .build())
        // The listener of an earlier bind is dropped, so only this bind's games are read.
        picker.clearOnScrollListeners()
        picker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The text is refreshed only once scrolling has stopped.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // With empty contents there is no game to show, so data is null and the views hide.
                    val data = gamesModel?.contents?.takeIf { it.isNotEmpty() }?.get(infiniteScrollAdapter.getRealCurrentPosition())
                    // Each text view is hidden when its value is null or empty, so a game without
                    // a description or CTA text shows no blank row or dead play button.
                    if (TextUtils.isEmpty(data?.title)) {
                        gamesHeading.visibility = View.GONE
                    } else {
                        gamesHeading.text = data?.title
                        gamesHeading.visibility = View.VISIBLE
                    }
                    if (TextUtils.isEmpty(data?.description)) {
                        gamesDescription.visibility = View.GONE
                    } else {
                        gamesDescription.text = data?.description
                        gamesDescription.visibility = View.VISIBLE
                    }
                    if (TextUtils.isEmpty(data?.cta?.text)){
                        llPlay.visibility = View.GONE
                    }else {
                        tvPlay.text = data?.cta?.text
                        llPlay.visibility = View.VISIBLE
                    }
                    // The click captures this settled item's data, so each idle scroll rebinds it
                    // to the game now in view.
                    llPlay.setOnClickListener{
                        data?.cta?.deeplink?.let { deepLink ->
                            // The resolved title is not used
                            gamesModel?.title ?: AppConstants.CardType2.GAMES_LISTING.name
                            DeeplinkNavigator.navigate(mContext, deepLink, null)
                        }
                    }
                }
            }
        })
        // Both lists get the same wrapper instance, the one whose real position the scroll
        // listener reads.
        recyclerView?.adapter = infiniteScrollAdapter
        picker.adapter = infiniteScrollAdapter
        gamesAdapter.setTitle(gamesModel?.title)
        heading.text = gamesModel?.heading
        subHeading.text = gamesModel?.subHeading
        // The texts are filled here once for the wrapper's current item, because the listener only
        // runs after a scroll settles.
        val data = gamesModel?.contents?.takeIf { it.isNotEmpty() }?.get(infiniteScrollAdapter.getRealCurrentPosition())
        // Same rule as in the listener: with a title but a null cta, only the heading shows and
        // the play button hides.
        if (TextUtils.isEmpty(data?.title)) {
            gamesHeading.visibility = View.GONE
        } else {
            gamesHeading.text = data?.title
            gamesHeading.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(data?.description)) {
            gamesDescription.visibility = View.GONE
        } else {
            gamesDescription.text = data?.description
            gamesDescription.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(data?.cta?.text)){
            llPlay.visibility = View.GONE
        }else {
            tvPlay.text = data?.cta?.text
            llPlay.visibility = View.VISIBLE
        }
        // This click is bound to the item read above until a scroll settles and the listener
        // replaces it.
        llPlay.setOnClickListener{
            data?.cta?.deeplink?.let { deepLink ->
                DeeplinkNavigator.navigate(mContext, deepLink, null)
            }
        }
    }

}
