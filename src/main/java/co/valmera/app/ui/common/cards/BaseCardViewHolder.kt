/*
 * Serves as a base for card view holders in a RecyclerView. The init block looks up a fixed set of
 * child views by id in the item layout, and a field stays null whenever a subclass's layout has no
 * view with that id, so every access goes through ?. Subclasses implement bind to fill those views
 * from a DynamicCardsModel. They can also call the shared helpers to build layout managers for
 * nested lists, to show or hide the title, the view-all link and the tab dots, and to keep a user
 * type value set by the caller.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout

abstract class BaseCardViewHolder constructor(
    itemView: View,
    private val viewType: Int,
    val mContext: Context
) : RecyclerView.ViewHolder(itemView) {

    var ratingBar: AppCompatRatingBar? = null
    var emblemOneText: AppCompatTextView? = null
    var emblemTwoText: AppCompatTextView? = null
    var subheading: AppCompatTextView? = null
    var emblem: AppCompatTextView? = null
    var image: ImageView? = null
    var bgImage: ImageView? = null
    var emblemOneIcon: ImageView? = null
    var emblemTwoIcon: ImageView? = null
    var heading: AppCompatTextView? = null
    var headingOne: AppCompatTextView? = null
    var headingIcon: ImageView? = null
    var viewPager: ViewPager? = null
    var mediaImage: ImageView? = null
    var videoIcon: ImageView? = null
    var feedbackInput: EditText? = null
    var submitFeedback: TextView? = null
    var cta: TextView? = null
    var ctaIcon: AppCompatImageView? = null
    var ctaLayout: LinearLayoutCompat? = null
    var backgroundImage: ImageView? = null

    var content: View? = null
    var shimmerContainer: ShimmerFrameLayout? = null

    var recyclerView: RecyclerView? = null
    var tabLayout: TabLayout? = null

    /**
     * Kept private, so the title is only changed through setTitle.
     */
    private var title: TextView? = null
    var viewAll: TextView? = null
    var description: TextView? = null
    var emblemIcon: ImageView? = null
    var leftArrow: ImageView? = null
    var rightArrow: ImageView? = null
    var facultyNotAddedText: TextView? = null


    /**
     * This runs once when the holder is created, before any bind call. findViewById returns null
     * for an id that is missing from this item's layout, so each subclass gets only the views its
     * own layout defines.
     */
    init {
        emblemOneText = itemView.findViewById(R.id.emblemOneText)
        emblemTwoText = itemView.findViewById(R.id.emblemTwoText)
        subheading = itemView.findViewById(R.id.tv_subheading)
        emblem = itemView.findViewById(R.id.tv_emblem)
        image = itemView.findViewById(R.id.image)
        bgImage = itemView.findViewById(R.id.bgimage)
        emblemOneIcon = itemView.findViewById(R.id.emblemOneIcon)
        emblemTwoIcon = itemView.findViewById(R.id.emblemTwoIcon)
        heading = itemView.findViewById(R.id.tv_heading)
        headingOne = itemView.findViewById(R.id.tv_heading_one)
        headingIcon = itemView.findViewById(R.id.ivHeadingIcon)
        viewPager = itemView.findViewById(R.id.viewPager)
        mediaImage = itemView.findViewById(R.id.img_media)
        videoIcon = itemView.findViewById(R.id.videoIcon)
        feedbackInput = itemView.findViewById(R.id.edit_feedback_input)
        submitFeedback = itemView.findViewById(R.id.tv_submit_feedback)
        cta = itemView.findViewById(R.id.cta)
        ctaIcon = itemView.findViewById(R.id.iv_cta)
        ctaLayout = itemView.findViewById(R.id.ll_cta)
        backgroundImage = itemView.findViewById(R.id.img_background)
        content = itemView.findViewById(R.id.content)
        shimmerContainer = itemView.findViewById(R.id.shimmer_view_container)

        recyclerView = itemView.findViewById(R.id.recyclerView)
        tabLayout = itemView.findViewById(R.id.dotsLayout)

        title = itemView.findViewById(R.id.title)
        viewAll = itemView.findViewById(R.id.viewAll)
        description = itemView.findViewById(R.id.description)
        emblemIcon = itemView.findViewById(R.id.img_emblem_icon)
        leftArrow = itemView.findViewById(R.id.tv_left_arrow)
        rightArrow = itemView.findViewById(R.id.tv_right_arrow)
        facultyNotAddedText = itemView.findViewById(R.id.faculty_not_added_tv)

    }

    /**
     * Called for every binding of a recycled holder, so an implementation must overwrite all the
     * state it shows and must tolerate null view fields.
     */
    abstract fun bind(dynamicCard: DynamicCardsModel)


    /**
     * The mContext parameter shadows the property of the same name, so the caller decides which
     * context the layout manager uses.
     */
    fun createHorizontalLayoutManager(mContext: Context): LinearLayoutManager {
        return LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    fun createVerticalLayoutManager(mContext: Context): LinearLayoutManager {
        return LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    /**
     * Lays items out in two rows that scroll sideways, with items filling the rows in a staggered
     * way.
     */
    fun createStaggeredLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(
            /* spanCount = */ 2,
            /* orientation = */ StaggeredGridLayoutManager.HORIZONTAL
        )
    }

    /**
     * Both branches set visibility because holders are recycled. A title hidden for one card must
     * become visible again when the holder is rebound to a card that has text.
     */
    fun setTitle(text: String?) {
        if (text.isNullOrEmpty()) title?.visibility = View.GONE else {
            title?.text = text; title?.visibility = View.VISIBLE
        }
    }

    /**
     * Each call installs a new listener that replaces the previous one. When the CTA has no
     * deeplink, the link is still shown, but a click on it does nothing.
     */
    fun bindViewAll(cta: CTAModel?) {
        if (cta != null) {
            viewAll?.text = cta.text
            viewAll?.visibility = View.VISIBLE
            viewAll?.setOnClickListener {
                cta.getDeeplink()?.let { deeplink ->
                    DeeplinkNavigator.navigate(
                        /* context = */ mContext,
                        /* deeplink = */ deeplink,
                        null
                    )
                }
            }
        } else {
            viewAll?.visibility = View.GONE
        }
    }

    /**
     * A size of 0 or 1 hides the dots, and a size of 2 or more shows them. For example, a size of
     * 3 gives VISIBLE.
     */
    fun updateTabVisibility(size: Int){
        tabLayout?.visibility = if (size > 1){
            View.VISIBLE
        } else{
            View.GONE
        }
    }

    /**
     * Starts at AppConstants.YesNo.INVALID's value and keeps the last value passed to setUserType,
     * because bind does not reset it.
     */
    private var userType: Int = AppConstants.YesNo.INVALID.value

    fun setUserType(userType: Int) {
        this.userType = userType
    }

    fun getUserType() : Int{
        return userType
    }

}
