/*
 * Binds each remaining dynamic card holder through the shared `show` helper, building it as
 * `DynamicCardsAdapter` would. For every plain card it checks that a titled model shows the title
 * and opens the store from view-all, while an untitled model hides both. Further tests cover the
 * advertisement and course carousels, the feedback input writing its answer into the deeplink, and
 * the web view card loading its URL and reporting its height.
 */
package co.valmera.app.ui.common.dynamiccards

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.dynamiccards.*
import co.valmera.app.data.model.dynamiccards.cards.*
import co.valmera.app.ui.common.cards.*
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.*
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper
import co.valmera.app.utils.ViewUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 22 other card types DynamicCardsAdapter creates. */
@RunWith(RobolectricTestRunner::class)
class AddedCardsTest {

    /**
     * A getter, so `cardContext` is read at each use rather than stored.
     */
    private val ctx get() = cardContext
    /**
     * One shared instance, so the identity check after the loop can use `assertSame`.
     */
    private val jw = JwPlayerHelper(null)

    /** Each plain card with its layout, built as DynamicCardsAdapter builds it. */
    private val plainCards: List<Pair<Int, (View, ArrayList<DynamicCardsModel>) -> BaseCardViewHolder>> = listOf(
        R.layout.major_actions_cards to { v, _ -> MajorActionsCard(v, 2, ctx) },
        R.layout.upcoming_events_cards to { v, _ -> UpcomingEventsCard(v, 4, ctx) },
        R.layout.content_carousel_cards to { v, _ -> ContentCarouselCard(v, 5, ctx) },
        R.layout.continue_learning_cards to { v, _ -> ContinueLearningCard(v, 6, ctx) },
        R.layout.empty_card to { v, _ -> EmptyCard(v, 7, ctx) },
        R.layout.info_one_layout to { v, c -> InfoOneCard(v, 8, ctx, c) },
        R.layout.subscription_end_card to { v, _ -> SubscriptionEndCard(v, 12, ctx) },
        R.layout.carousel_text_1 to { v, _ -> CarouselText1Card(v, 19, ctx) },
        R.layout.content_carousel_inline_jw to { v, _ -> InlineJwCard(v, 21, ctx, jw) },
        R.layout.progress_cards to { v, c -> ProgressCard(v, 22, ctx, c) },
        R.layout.item_live_classes_container to { v, _ -> LiveClassesCard(v, 27, ctx, null) },
        R.layout.content_carousel_image_description to { v, _ -> ImageDescriptionCard(v, 28, ctx) },
        R.layout.carousel_featured_cards to { v, _ -> FeaturedCard(v, 29, ctx) },
        R.layout.carousel_text_2 to { v, _ -> CarouselText2Card(v, 30, ctx) },
        R.layout.carousel_text_3 to { v, _ -> CarouselText3Card(v, 31, ctx) },
        R.layout.staggered_cards to { v, c -> StaggeredTextCard(v, 32, ctx, c) },
        R.layout.enquiries_cards to { v, c -> EnquiriesCard(v, 34, ctx, c) },
        R.layout.none_card to { v, _ -> NoneCard(v, -1, ctx) }
    )

    @Test
    fun plainCardsShowTitleAndOpenViewAll() {
        // Each layout is bound twice: titled with a "See all" cta, then with an empty model.
        plainCards.forEach { (layout, make) ->
            val holder = show(layout, SimpleCardModel("Card $layout", cta("See all")), make = make)
            // The layout id is part of the title, so a failure names the card that broke.
            assertEquals("Card $layout", text(holder, R.id.title))
            holder.view<View>(R.id.viewAll).performClick()
            assertTrue("view all of $layout", openedStore())
            val untitled = show(layout, SimpleCardModel(), make = make)
            assertEquals(View.GONE, untitled.view<View>(R.id.title).visibility)
            assertEquals(View.GONE, untitled.view<View>(R.id.viewAll).visibility)
        }
        // An inline JW card bound with a null model keeps the exact helper it was given.
        assertSame(jw, show(R.layout.content_carousel_inline_jw, null) { v, _ -> InlineJwCard(v, 21, ctx, jw) }.jwPlayerHelper)
    }

    @Test
    fun carouselCardsShowTheirItems() {
        val banner = CardImageResponse().apply { heading = "Sale"; cta = cta("Buy") }
        // Two banners give two children in the inner list.
        val ads = show(R.layout.advertisement_cards, AdvertisementCardModel("Offers", null, arrayListOf(banner, banner))) { v, _ -> AdvertisementCard(v, 3, ctx) }
        assertEquals(2, ads.view<RecyclerView>(R.id.recyclerView).childCount)
        // Type 36 with cache key "new_courses"; its first inner row's heading must read "Algebra".
        val courses = show(R.layout.content_carousel_image_description,
            CourseCarouselModel("New courses", null, arrayListOf(CarouselCardItemNew("Algebra"))), cacheKey = "new_courses") { v, _ -> ImageDescriptionNewCard(v, 36, ctx) }
        assertEquals("Algebra", text(courses.view<RecyclerView>(R.id.recyclerView).getChildViewHolder(courses.view<RecyclerView>(R.id.recyclerView).getChildAt(0)), R.id.tv_heading))
    }

    @Test
    fun feedbackInputWritesTheTypedAnswer() {
        // The deeplink is where the submitted answer is written.
        val model = FeedbackModel("Tell us", heading = "What can we improve?", deeplink = storeLink())
        val written = ArrayList<String?>()
        // The callback records `selectedValue` from the model it receives.
        val holder = show(R.layout.feedback_input_card, model) { v, _ -> FeedbackInputCard(v, 15, ctx, null) { _, m -> written.add(m.selectedValue) } }
        // Submitting with an empty input must not call the callback.
        holder.view<View>(R.id.tv_submit_feedback).performClick()
        assertTrue(written.isEmpty())
        holder.view<EditText>(R.id.edit_feedback_input).setText("More videos")
        holder.view<View>(R.id.tv_submit_feedback).performClick()
        assertEquals(listOf("More videos"), written)
        // The typed answer is stored in the deeplink variables under "value", and its `toString`
        // includes the quotes.
        assertEquals("\"More videos\"", model.deeplink!!.variables["value"].toString())
        assertTrue(openedStore())
        // Rebinding the answered model disables the input and hides the submit button.
        holder.rebind(model)
        assertFalse(holder.view<View>(R.id.edit_feedback_input).isEnabled)
        assertEquals(View.GONE, holder.view<View>(R.id.tv_submit_feedback).visibility)
    }

    @Test
    fun webViewLoadsItsUrlAndReportsItsHeight() {
        val heights = ArrayList<Pair<Int, Int>>()
        // The port 1 URL is never fetched; Robolectric's shadow WebView only records it as the
        // last loaded URL.
        val holder = show(R.layout.card_web_view, WebViewModel("Notice", null, "http://127.0.0.1:1/notice.html")) { v, _ -> WebViewCard(v, 35, ctx) { p, h -> heights.add(p to h) } }
        val web = shadowOf(holder.webView)
        assertEquals("http://127.0.0.1:1/notice.html", web.lastLoadedUrl)
        // The loaded page is 150 CSS pixels high.
        web.webViewClient.onPageFinished(object : WebView(ctx) { override fun getContentHeight() = 150 }, web.lastLoadedUrl)
        // The callback gets 0 and the 150 content height converted through `ViewUtils.dpToPx`.
        assertEquals(0 to ViewUtils.dpToPx(150f), heights.single())
        // A model with an explicit height of 300 sets the web view's layout height to exactly 300.
        holder.rebind(WebViewModel(url = "http://127.0.0.1:1/notice.html", height = 300))
        assertEquals(300, holder.webView.layoutParams.height)
    }
}
