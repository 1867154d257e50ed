/*
 * Fills a horizontal list of trending cards, each with a footer heading, a star icon, a thumbnail
 * and an optional label with a tinted triangle. onCreateViewHolder picks one of two card layouts
 * from the cache key, and onBindViewHolder writes one item into the cached views. A click handler,
 * set once per holder, logs the tap for some user types and then opens the item's deeplink. The
 * title stored by setTitle is read only when a click is logged, so it takes effect for any tap
 * after it is set.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/**
 * userType is checked only on click, through UiUtils.isValidUserType. cacheKey only selects the
 * layout.
 */
class TrendingCarouselAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselFeaturedCardContentModel>?,
    private val userType: Int,
    private val cacheKey: String?
) : RecyclerView.Adapter<TrendingCarouselAdapter.TrendingViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    private var title: String? = null

    override fun onBindViewHolder(holder: TrendingViewHolder, position: Int) = bindItem(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    private fun bindItem(holder: TrendingViewHolder, position: Int) {
        // A null list or a null entry returns before any view is touched.
        val item = items?.get(position) ?: return
        holder.titleView.text = item.footer?.heading
        ViewUtils.loadIcon(holder.starIcon, item.starUrl)
        ViewUtils.loadImage(holder.thumbnail, item.url,R.drawable.course_placeholder)
        item.tag?.let {
            // An empty heading hides the label, the same as a null one.
            if (it.heading.isNullOrEmpty().not()) {
                holder.labelContainer.visibility = View.VISIBLE
                holder.labelText.text = it.heading
                ViewUtils.setTextColor(holder.labelText, it.color, "#FFFFFF")
                ViewUtils.setBackgroundColor(holder.labelText, it.bgColor, "#FF5454")
                // The triangle is tinted with the tag's bgTriangleColor while the text background
                // uses bgColor, so the two can differ.
                ViewUtils.setImageTint(holder.leftLabelTriangle, it.bgTriangleColor, "#FF5454")
            } else {
                holder.labelContainer.visibility = View.GONE
            }
        } ?: run {
            holder.labelContainer.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Example: with no title set, or after setTitle(""), the result is the name of
     * CardType2.CAROUSEL_CARDS_WITH_TEXT_3. After setTitle("Trending") it is "Trending". orEmpty
     * is there because title is a var and cannot be smart-cast to non-null.
     */
    fun getTitleOrDefault() = if (title.isNullOrEmpty()) {
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.name
        } else {
            title.orEmpty()
        }

    inner class TrendingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_heading)
        val labelText: TextView = itemView.findViewById(R.id.tv_label_text)
        val starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)
        val thumbnail: ImageView = itemView.findViewById(R.id.img_thumbnail)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val labelContainer: LinearLayout = itemView.findViewById(R.id.ll2)

        init {
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // log the card click only for user types that are tracked
                if (UiUtils.isValidUserType(userType)) {
                    // The position is read once and passed as the card index along with the title
                    // and deeplink. A click on an item with no deeplink is still logged, with
                    // null.
                    val position = adapterPosition
                    val model = items?.get(adapterPosition)
                    AnalyticsTracker2.trackCardClick(mContext, position, getTitleOrDefault(), null, model?.deeplink)
                }
                // Navigation happens for every user type; only the logging depends on userType.
                items?.get(adapterPosition)?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.navigate(mContext, deeplink)
                }
            }
        }
    }
    private fun createItemViewHolder(parent: ViewGroup, type: Int): TrendingViewHolder {
        // course caches use the course variant of the card layout
        val layout = if (cacheKey == "personalHomeScreenPurchasedCourseCache" || cacheKey == "carousal_purchased_cache" || cacheKey == "recommended_student_cache" || cacheKey == "global_tutor_top_selling_cache" || cacheKey == "global_tutor_recommended_cache") {
            R.layout.item_trending_for_course
        } else {
            R.layout.item_trending
        }
        val view = inflater.inflate(layout, parent, false)
        return TrendingViewHolder(view)
    }
}
