/*
 * Renders a vertical list of server-described cards in a RecyclerView, choosing a layout and
 * holder class for each card by its type. getItemViewType turns each card's CardType name into a
 * CardType2 int, and createCardHolder switches on that int to inflate a layout and build the
 * matching BaseCardViewHolder subclass. bindViewHolder shows an error, loading or loaded state and
 * asks DynamicCardsView to fetch data for rows still loading. The cards list is shared with many
 * holders. Feedback and web-view holders report results through callbacks that overwrite a card's
 * data and ask DynamicCardsView to redraw that row.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.CardType
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards.AdvertisementCard
import co.valmera.app.ui.common.dynamiccards.CarouselFeaturedViewHolder
import co.valmera.app.ui.common.dynamiccards.CarouselText1Card
import co.valmera.app.ui.common.dynamiccards.CarouselText2Card
import co.valmera.app.ui.common.dynamiccards.CarouselText3Card
import co.valmera.app.ui.common.dynamiccards.ContentCarouselCard
import co.valmera.app.ui.common.dynamiccards.ContinueLearningCard
import co.valmera.app.ui.common.dynamiccards.CourseFeedbackViewHolder
import co.valmera.app.ui.common.dynamiccards.EmptyCard
import co.valmera.app.ui.common.dynamiccards.EnquiriesCard
import co.valmera.app.ui.common.dynamiccards.EzCredCardViewHolder
import co.valmera.app.ui.common.dynamiccards.FeaturedCard
import co.valmera.app.ui.common.dynamiccards.FeedbackCardViewHolder
import co.valmera.app.ui.common.dynamiccards.FeedbackInputCard
import co.valmera.app.ui.common.dynamiccards.FeedbackViewHolder
import co.valmera.app.ui.common.dynamiccards.FocusContentViewHolder
import co.valmera.app.ui.common.dynamiccards.GamesCardViewHolder
import co.valmera.app.ui.common.dynamiccards.ImageDescriptionCard
import co.valmera.app.ui.common.dynamiccards.ImageDescriptionNewCard
import co.valmera.app.ui.common.dynamiccards.InfoOneCard
import co.valmera.app.ui.common.dynamiccards.InfoTwoCardHolder
import co.valmera.app.ui.common.dynamiccards.InlineJwCard
import co.valmera.app.ui.common.dynamiccards.KycVideosHolder
import co.valmera.app.ui.common.dynamiccards.LiveClassesCard
import co.valmera.app.ui.common.dynamiccards.MajorActionsCard
import co.valmera.app.ui.common.dynamiccards.NoneCard
import co.valmera.app.ui.common.dynamiccards.PaymentCarouselHolder
import co.valmera.app.ui.common.dynamiccards.ProgressCard
import co.valmera.app.ui.common.dynamiccards.ShareCardHolder
import co.valmera.app.ui.common.dynamiccards.ShareEmblemsHolder
import co.valmera.app.ui.common.dynamiccards.SimpleCtaHeadingHolder
import co.valmera.app.ui.common.dynamiccards.StaggeredTextCard
import co.valmera.app.ui.common.dynamiccards.StatsCardHolder
import co.valmera.app.ui.common.dynamiccards.SubscriptionEndCard
import co.valmera.app.ui.common.dynamiccards.TextListHolder
import co.valmera.app.ui.common.dynamiccards.UpcomingEventsCard
import co.valmera.app.ui.common.dynamiccards.WebViewCard
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.AppConstants.YesNo
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/**
 * Holders are built with mContext rather than the parent's context. The nullable window is handed
 * only to JwPlayerHelper for inline player cards.
 */
class DynamicCardsAdapter(
    private val mContext: Context, cards: ArrayList<DynamicCardsModel>,
    private val window: Window?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every use goes through ?. so until setDynamicCardsView is called, loadCardData and
     * notifyItemChanged calls are skipped. Holders that take this reference at creation get null
     * if it is not yet set.
     */
    private var dynamicCardsView: DynamicCardsView? = null
    /**
     * The same list instance given to the constructor, with no copy made. Holders built with cards
     * and the update callbacks below read and change this one list.
     */
    private val cards: ArrayList<DynamicCardsModel>
    /**
     * Starts as YesNo.INVALID.value until setUserType is called, and is pushed into every holder
     * on each bind.
     */
    private var userType = YesNo.INVALID.value

    init {
        this.cards = cards
    }

    /**
     * The cast holds because createCardHolder returns only BaseCardViewHolder subclasses. A holder
     * of any other type would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseCardViewHolder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardHolder(parent, viewType)
    }

    /**
     * viewType is the int produced by getItemViewType, and CardType2.getInstance maps it back to a
     * constant. Holders differ in what they are given: the shared cards list, a callback into the
     * update methods below, the DynamicCardsView reference, or a player helper.
     */
    fun createCardHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: BaseCardViewHolder
        when (CardType2.getInstance(viewType)) {
            CardType2.PAYMENT_CAROUSEL_CARDS -> {
                val view: View = inflater.inflate(R.layout.payment_cards, parent, false)
                viewHolder = PaymentCarouselHolder(view, viewType, mContext, cards)
            }
            CardType2.ACTION_CAROUSEL -> {
                val view: View = inflater.inflate(R.layout.major_actions_cards, parent, false)
                viewHolder = MajorActionsCard(view, viewType, mContext)
            }
            CardType2.BANNER_CAROUSEL -> {
                val view: View = inflater.inflate(R.layout.advertisement_cards, parent, false)
                viewHolder = AdvertisementCard(view, viewType, mContext)
            }
            CardType2.CAROUSEL_EVENTS -> {
                val view: View = inflater.inflate(R.layout.upcoming_events_cards, parent, false)
                viewHolder = UpcomingEventsCard(view, viewType, mContext)
            }
            CardType2.CONTENT_CAROUSEL -> {
                val view: View = inflater.inflate(R.layout.content_carousel_cards, parent, false)
                viewHolder = ContentCarouselCard(view, viewType, mContext)
            }
            CardType2.CONTINUE -> {
                val view: View = inflater.inflate(R.layout.continue_learning_cards, parent, false)
                viewHolder = ContinueLearningCard(view, viewType, mContext)
            }
            CardType2.EMPTY_RESOURCE -> {
                val view: View = inflater.inflate(R.layout.empty_card, parent, false)
                viewHolder = EmptyCard(view, viewType, mContext)
            }
            CardType2.INFO_1 -> {
                val view: View = inflater.inflate(R.layout.info_one_layout, parent, false)
                viewHolder = InfoOneCard(view, viewType, mContext, cards)
            }
            CardType2.INFO_2 -> {
                val view: View = inflater.inflate(R.layout.info_two_layout, parent, false)
                viewHolder = InfoTwoCardHolder(view, viewType, mContext, cards)
            }
            CardType2.FOCUS_CONTENT -> {
                val view: View = inflater.inflate(R.layout.focus_content_card, parent, false)
                viewHolder = FocusContentViewHolder(view, viewType, mContext, cards)
            }
            CardType2.FEEDBACK_STAR -> {
                val view: View = inflater.inflate(R.layout.feedback_starrating_cards, parent, false)
                // A star rating chosen in this holder comes back as a position and FeedbackModel.
                // updateFeedbackModel stores it in the card and redraws that row.
                viewHolder = FeedbackCardViewHolder(view, viewType, mContext, { pos, data ->
                    updateFeedbackModel(pos, data)
                }, cards)
            }
            CardType2.FIXED -> {
                val view: View = inflater.inflate(R.layout.subscription_end_card, parent, false)
                viewHolder = SubscriptionEndCard(view, viewType, mContext)
            }
            CardType2.TEXT_LIST -> {
                val view: View = inflater.inflate(R.layout.text_list, parent, false)
                viewHolder = TextListHolder(view, viewType, mContext)
            }
            CardType2.FEEDBACK_CONTENT_RATING -> {
                val view: View = inflater.inflate(R.layout.feedback_content_rating_cards, parent, false)
                // Course ratings use their own callback, because the result is a
                // CourseFeedbackModel rather than a FeedbackModel.
                viewHolder = CourseFeedbackViewHolder(view, viewType, mContext, cards) { pos, data ->
                    updateCourseFeedbackModel(pos, data)
                }
            }
            CardType2.FEEDBACK_INPUT -> {
                val view: View = inflater.inflate(R.layout.feedback_input_card, parent, false)
                // dynamicCardsView is passed by its value at creation time, so this holder keeps
                // null if the view is attached later.
                viewHolder = FeedbackInputCard(view, viewType, mContext, dynamicCardsView) { pos, data ->
                    updateFeedbackModel(pos, data)
                }
            }
            CardType2.FEEDBACK_OPTIONS -> {
                val view: View = inflater.inflate(R.layout.feedback_options_cards, parent, false)
                viewHolder = FeedbackViewHolder(view, viewType, mContext, { pos, data ->
                    updateFeedbackModel(pos, data)
                }, cards)
            }
            CardType2.STATS -> {
                val view: View = inflater.inflate(R.layout.stat_cards, parent, false)
                viewHolder = StatsCardHolder(view, viewType, mContext)
            }
            CardType2.SHARE -> {
                val view: View = inflater.inflate(R.layout.share_app_cards, parent, false)
                viewHolder = ShareEmblemsHolder(view, viewType, mContext, cards)
            }
            CardType2.CAROUSEL_CARDS_WITH_TEXT_1 -> {
                val view: View = inflater.inflate(R.layout.carousel_text_1, parent, false)
                viewHolder = CarouselText1Card(view, viewType, mContext)
            }
            CardType2.EZ_CREDIT -> {
                val view: View = inflater.inflate(R.layout.layout_ez_cred_card, parent, false)
                viewHolder = EzCredCardViewHolder(view, viewType, mContext, cards)
            }
            CardType2.JW_INLINE_LIST -> {
                val view: View = inflater.inflate(R.layout.content_carousel_inline_jw, parent, false)
                // Each inline player holder gets its own JwPlayerHelper built from the adapter's
                // window, which may be null.
                viewHolder = InlineJwCard(view, viewType, mContext, JwPlayerHelper(this.window))
            }
            CardType2.ONBOARDING_PROGESS -> {
                val view: View = inflater.inflate(R.layout.progress_cards, parent, false)
                viewHolder = ProgressCard(view, viewType, mContext, cards)
            }
            CardType2.SHARE_APP_NEW -> {
                val view: View = inflater.inflate(R.layout.share_app_cards_new, parent, false)
                viewHolder = ShareCardHolder(view, viewType, mContext, cards)
            }
            CardType2.GAMES_LISTING -> {
                val view: View = inflater.inflate(R.layout.games_cards, parent, false)
                viewHolder = GamesCardViewHolder(view, viewType, mContext, cards)
            }
            CardType2.SIMPLE_CTA_HEADING -> {
                val view: View = inflater.inflate(R.layout.kyc_change_card, parent, false)
                viewHolder = SimpleCtaHeadingHolder(view, viewType, mContext, cards)
            }
            CardType2.LISTING_VIDEOS -> {
                val view: View = inflater.inflate(R.layout.kyc_video_cards, parent, false)
                viewHolder = KycVideosHolder(view, viewType, mContext, cards)
            }
            CardType2.LIVE -> {
                val view: View =
                        inflater.inflate(R.layout.item_live_classes_container, parent, false)
                // Like FeedbackInputCard, this holder receives dynamicCardsView as it is when the
                // holder is created.
                viewHolder = LiveClassesCard(view, viewType, mContext, dynamicCardsView)
            }
            // Inflates the same layout as COURSE_IMAGE_CAROUSEL_NEW; only the holder class
            // differs.
            CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> {
                val view: View = inflater.inflate(R.layout.content_carousel_image_description, parent, false)
                viewHolder = ImageDescriptionCard(view, viewType, mContext)
            }
            CardType2.COURSE_LISTING_FILTER_SORT_1 -> {
                val view: View = inflater.inflate(R.layout.carousel_featured_cards, parent, false)
                viewHolder = FeaturedCard(view, viewType, mContext)
            }
            CardType2.CAROUSEL_CARDS_WITH_TEXT_2 -> {
                val view: View = inflater.inflate(R.layout.carousel_text_2, parent, false)
                viewHolder = CarouselText2Card(view, viewType, mContext)
            }
            CardType2.CAROUSEL_CARDS_WITH_TEXT_3 -> {
                val view: View = inflater.inflate(R.layout.carousel_text_3, parent, false)
                viewHolder = CarouselText3Card(view, viewType, mContext)
            }
            CardType2.STAGGERED_TEXT -> {
                val view: View = inflater.inflate(R.layout.staggered_cards, parent, false)
                viewHolder = StaggeredTextCard(view, viewType, mContext, cards)
            }
            CardType2.IMAGE_CAROUSEL_TITLE_TAG -> {
                val view: View = inflater.inflate(R.layout.content_carousel_title_tag, parent, false)
                viewHolder = CarouselFeaturedViewHolder(view, viewType, mContext)
            }
            CardType2.LISTING_WITHOUT_FILTER_SORT -> {
                val view: View = inflater.inflate(R.layout.enquiries_cards, parent, false)
                viewHolder = EnquiriesCard(view, viewType, mContext, cards)
            }
            CardType2.WEB_VIEW -> {
                val view: View = inflater.inflate(R.layout.card_web_view, parent, false)
                // The web-view holder reports a measured height for its position.
                // updateWebViewHeight stores it so the next bind can size the row.
                viewHolder = WebViewCard(view, viewType, mContext) { pos, height ->
                    updateWebViewHeight(pos, height)
                }
            }
            CardType2.COURSE_IMAGE_CAROUSEL_NEW -> {
                val view: View = inflater.inflate(R.layout.content_carousel_image_description, parent, false)
                viewHolder = ImageDescriptionNewCard(view, viewType, mContext)
            }
            else -> {
                // Reached for any CardType2 constant not listed above. NoneCard is given -1 as its
                // type instead of viewType.
                val view: View = inflater.inflate(R.layout.none_card, parent, false)
                viewHolder = NoneCard(view, -1, mContext)
            }
        }

        return viewHolder
    }

    /**
     * position is supplied by the holder and indexes the shared list directly, so an out-of-range
     * value throws IndexOutOfBoundsException. The whole data wrapper is replaced, not merged. The
     * redraw goes through dynamicCardsView rather than this adapter, so nothing is redrawn while
     * it is null.
     */
    private fun updateFeedbackModel(position: Int, data: FeedbackModel) {
        cards[position].data = DynamicCardData(data)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * Writes the height onto the existing WebViewModel, then wraps that same model in a new
     * DynamicCardData. For example, height 640 at position 3 sets the model's height to 640 and
     * notifies row 3, so the next bind hands the holder a model with height 640. If the card's
     * inner data is non-null but not a WebViewModel, the cast throws ClassCastException.
     */
    private fun updateWebViewHeight(position: Int, height: Int) {
        (cards[position].data?.data as WebViewModel?)?.height = height
        cards[position].data = DynamicCardData((cards[position].data?.data as WebViewModel?))
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * Works like updateFeedbackModel but stores a CourseFeedbackModel.
     */
    private fun updateCourseFeedbackModel(position: Int, data: CourseFeedbackModel) {
        cards[position].data = DynamicCardData(data)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * States are checked in a fixed order: an error wins over loading, and loading wins over
     * loaded. Holders are recycled between rows, so each step resets visibility that an earlier
     * row may have changed.
     */
    fun bindViewHolder(holder: BaseCardViewHolder, position: Int) {

        // Set again on every bind so a recycled holder cannot keep a colour from its last row.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))

        val model = cards[position]

        holder.setUserType(userType)

        // Hidden first so that a recycled FeaturedCard that showed this text does not keep it for
        // another row.
        holder.facultyNotAddedText?.visibility = View.GONE

        // The error path hides both shimmer and content and returns before holder.bind, so the
        // holder's content is not refreshed for this model.
        if (model.hasError) {
            holder.shimmerContainer?.visibility = View.GONE
            holder.content?.visibility = View.GONE
            if (holder is FeaturedCard) {
                // Only a FeaturedCard whose cacheKey matches "coowner_my_courses", ignoring case,
                // shows this text. Every other errored card stays blank.
                if (model.cacheKey.equals("coowner_my_courses", ignoreCase = true))
                    holder.facultyNotAddedText?.visibility = View.VISIBLE
            }
            return
        }

        // While loading, the shimmer gets 8dp top and bottom padding and starts animating, and
        // DynamicCardsView is asked to load this position. Each rebind while the card is still
        // loading repeats the loadCardData call.
        if (model.isLoading) {
            holder.shimmerContainer?.visibility = View.VISIBLE
            holder.content?.visibility = View.GONE
            holder.shimmerContainer?.setPadding(0, ViewUtils.dpToPx(8.0F), 0, ViewUtils.dpToPx(8.0F))
            holder.shimmerContainer?.startShimmer()
            dynamicCardsView?.loadCardData(position)
        } else {
            // Calls stopShimmer on the shimmer before hiding it when the row's data has loaded, the
            // counterpart of the startShimmer call made while loading.
            holder.shimmerContainer?.stopShimmer()
            holder.shimmerContainer?.visibility = View.GONE
            holder.content?.visibility = View.VISIBLE
        }
        // Runs for both loading and loaded cards, so holder.bind must cope with a model whose data
        // has not arrived yet.
        holder.bind(model)
    }

    /**
     * A card with a null type passes a null name to CardType2.valueOfType. Whatever int comes back
     * is what createCardHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        val type: CardType? = cards[position].type
        return CardType2.valueOfType(type?.name)
    }

    override fun getItemCount(): Int {
        // The count follows the shared list, so code that changes the list elsewhere must notify
        // the adapter to keep the rows in step.
        return cards.size
    }

    /**
     * Call this before the RecyclerView creates holders, since some holders take the reference
     * only once, at creation.
     */
    fun setDynamicCardsView(dynamicCardsView: DynamicCardsView) {
        this.dynamicCardsView = dynamicCardsView
    }

    /**
     * Only sets the field. Rows already on screen pick up the new value on their next bind,
     * because no notify call is made here.
     */
    fun setUserType(userType: Int) {
        this.userType = userType
    }

}
