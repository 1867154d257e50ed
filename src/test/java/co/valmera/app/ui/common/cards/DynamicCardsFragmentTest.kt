/*
 * Opens DynamicCardsFragment for the store query against a backend holding six cards, five of them
 * for store. The RxJava I/O scheduler is swapped for a TestScheduler, so the feed and each card's
 * data are released step by step. The tests cover loading rows, the holder chosen for each card
 * type, the row refresh after a feedback answer or web page height, and the fallback for an
 * unknown type.
 */
package co.valmera.app.ui.common.cards

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.dynamiccards.FeedbackCardViewHolder
import co.valmera.app.ui.common.dynamiccards.InfoTwoCardHolder
import co.valmera.app.ui.common.dynamiccards.NoneCard
import co.valmera.app.ui.common.dynamiccards.WebViewCard
import co.valmera.app.utils.ViewUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DynamicCardsFragmentTest {

    // The "store" feed: five cards, one of a type this app does not know and one without data.
    private val backend = TestSupport.startBackend("""{"cards": [
      {"query": "store", "cacheKey": "welcome", "type": "INFO_2", "data": {"title": "Welcome", "heading": "Learn live"}},
      {"query": "store", "cacheKey": "rating", "type": "FEEDBACK_STAR", "data": {"title": "Rate us", "heading": "How was it?"}},
      {"query": "store", "cacheKey": "notice", "type": "WEB_VIEW", "data": {"title": "Notice", "url": "http://127.0.0.1:1/notice.html"}},
      {"query": "store", "cacheKey": "later", "type": "HOLOGRAM", "data": {"title": "Coming soon"}},
      {"query": "store", "cacheKey": "topics", "type": "TEXT_LIST"},
      {"query": "home", "cacheKey": "elsewhere", "type": "INFO_2", "data": {"title": "Elsewhere"}}
    ]}""")

    // The API calls run when the test lets them, so a card's loading row can be seen.
    private val io = TestScheduler()
    private lateinit var list: RecyclerView

    @Before
    fun open() {
        // Installed before the fragment subscribes, so every Schedulers.io() call it makes returns
        // the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        TestSupport.signIn(2, 1)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = DynamicCardsFragment.newInstance("store", null, 0, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // reloadContent queues the feed request on the test scheduler, and triggerActions runs it;
        // the rows then arrive through the main looper.
        page.reloadContent()
        io.triggerActions()
        list = page.requireView().findViewById(R.id.rv_cards)
        // Without an animator, a refreshed row is swapped in at once, so row() finds the current
        // holder.
        list.itemAnimator = null
        // There are five rows: the home card is left out, and the topics card without data still
        // gets a row.
        TestSupport.waitUntil { list.childCount == 5 }
    }

    @After
    fun stop() {
        // Restores the default schedulers so the TestScheduler does not leak into other tests,
        // then stops the backend.
        RxJavaPlugins.reset()
        backend.stop()
    }

    /**
     * Looks the holder up each time, because a refreshed row may be bound to a different holder; a
     * row that is not laid out gives null, and the cast throws.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position) as BaseCardViewHolder

    /** Lets the cards' data calls run and waits until no row is loading. */
    private fun loadCardData() {
        io.triggerActions()
        // A row counts as loading while its shimmer container is visible.
        TestSupport.waitUntil { (0 until 5).none { row(it).shimmerContainer?.visibility == View.VISIBLE } }
    }

    @Test
    fun showsEachCardInItsHolderAfterALoadingRow() {
        val first = row(0)
        assertTrue(first is InfoTwoCardHolder)
        assertEquals(View.VISIBLE, first.shimmerContainer!!.visibility)
        assertEquals(ViewUtils.dpToPx(8f), first.shimmerContainer!!.paddingTop)
        assertEquals(View.GONE, first.content!!.visibility)
        loadCardData()
        assertEquals(View.VISIBLE, row(0).content!!.visibility)
        assertEquals("Learn live", row(0).heading!!.text.toString())
        assertTrue(row(1) is FeedbackCardViewHolder)
        assertTrue(row(2) is WebViewCard)
        // A card whose data cannot be had shows neither the loading row nor content.
        assertEquals(View.GONE, row(4).shimmerContainer!!.visibility)
        assertEquals(View.GONE, row(4).content!!.visibility)
    }

    @Test
    fun feedbackAnswerIsKeptInTheListAndTheRowRefreshed() {
        loadCardData()
        assertEquals(View.GONE, row(1).submitFeedback!!.visibility)
        row(1).ratingBar!!.rating = 4f
        TestSupport.waitUntil { row(1).submitFeedback!!.visibility == View.VISIBLE }
        assertEquals(4f, row(1).ratingBar!!.rating)
        row(1).submitFeedback!!.performClick()
        TestSupport.waitUntil { row(1).submitFeedback!!.text == "Submitted" }
        assertEquals(false, row(1).ratingBar!!.isEnabled)
    }

    @Test
    fun webViewHeightIsKeptInTheListAndTheRowResized() {
        loadCardData()
        val card = row(2) as WebViewCard
        // The loaded page is 150 CSS pixels high.
        shadowOf(card.webView).webViewClient.onPageFinished(object : WebView(card.mContext) {
            override fun getContentHeight() = 150
        }, "http://127.0.0.1:1/notice.html")
        // The height is set in dp, so 150 becomes dpToPx(150f) pixels; it is read from a fresh row
        // lookup because the row is refreshed.
        TestSupport.waitUntil { (row(2) as WebViewCard).webView.layoutParams.height == ViewUtils.dpToPx(150f) }
    }

    @Test
    fun unknownCardTypeFallsToNoneCard() {
        loadCardData()
        assertTrue(row(3) is NoneCard)
        // The unknown HOLOGRAM type still shows its title through NoneCard.
        assertEquals("Coming soon", row(3).itemView.findViewById<android.widget.TextView>(R.id.title).text.toString())
    }
}
