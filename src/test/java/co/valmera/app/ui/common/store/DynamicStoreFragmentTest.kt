/*
 * Opens HomeActivity on its dynamic store page against a seeded backend and checks the tabs and
 * card pages built for the "explore" store. open signs in, builds the activity, and waits until
 * either the pager has an adapter or the retry layout shows. It then returns the store fragment's
 * root, from which pager, page and cardCount read the tabs and each tab's card list. Each open
 * call replaces home and activity, so shadowOf(activity) refers to the latest activity, while a
 * root returned earlier still belongs to its own store.
 */
package co.valmera.app.ui.common.store

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.cards.DynamicCardsFragment
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.home.HomeActivity
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.google.gson.JsonParser

@RunWith(RobolectricTestRunner::class)
class DynamicStoreFragmentTest {

    // The "explore" store: a tab of the "store" feed (two cards) and one of the "offers" feed (one card).
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [{"id": 1, "type": 0, "token": "token-1"}],
      "dynamicStoreTabs": [
        {"store": "explore", "name": "For you", "query": "store", "showSearch": true, "tabCategoryId": "FOR_YOU"},
        {"store": "explore", "name": "Offers", "query": "offers", "showSearch": false, "tabCategoryId": "OFFERS"},
        {"store": "other", "name": "Elsewhere", "query": "store", "showSearch": false, "tabCategoryId": "ELSEWHERE"}],
      "cards": [
        {"query": "store", "cacheKey": "topics", "type": "TEXT_LIST", "data": {"title": "Popular topics", "items": ["Algebra"]}},
        {"query": "store", "cacheKey": "maths", "type": "TEXT_LIST", "data": {"title": "Maths", "items": ["Geometry"]}},
        {"query": "offers", "cacheKey": "sale", "type": "TEXT_LIST", "data": {"title": "Sale", "items": ["Half price"]}}]
    }""")

    @After
    fun stop() = backend.stop()

    /**
     * home is kept so that a link can later be delivered to the same activity with newIntent.
     */
    private lateinit var home: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity

    /** HomeActivity on its Explore page (on [tabId] if given), once the store has answered. */
    private fun open(tabId: String? = null, token: String = "token-1"): View {
        // The token can be overridden; with "expired" the store fails to load and the retry layout
        // appears instead of tabs.
        TestSupport.signIn(1, 0, token)
        val intent = Intent().putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_DYNAMIC_STORE)
        tabId?.let { intent.putExtra(HomeActivity.EXTRA_TAB_ID, it) }
        home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        activity = home.get()
        val store = activity.supportFragmentManager.fragments.first { it is DynamicStoreFragment }
        // The test waits for either outcome, so the failing case returns as soon as the retry
        // layout is visible.
        TestSupport.waitUntil {
            pager(store.requireView()).adapter != null || store.requireView().findViewById<View>(R.id.ll_retry_layout).visibility == View.VISIBLE
        }
        return store.requireView()
    }

    private fun pager(root: View): ViewPager = root.findViewById(R.id.viewPager)

    /**
     * The cast assumes that every tab page of the store is a DynamicCardsFragment.
     */
    private fun page(root: View, position: Int) = (pager(root).adapter as TabPagerAdapter).getItem(position) as DynamicCardsFragment

    /**
     * This gives 0 until the page's view and its list adapter exist, so the waits below can poll
     * it safely before a tab loads.
     */
    private fun cardCount(root: View, position: Int): Int =
        page(root, position).view?.findViewById<RecyclerView>(R.id.rv_cards)?.adapter?.itemCount ?: 0

    @Test
    fun showsATabOfCardsPerFeedAndLoadsATabWhenSelected() {
        val root = open()
        // Only the two "explore" rows become tabs; "Elsewhere" belongs to the store "other".
        assertEquals(listOf("For you", "Offers"), (0..1).map { pager(root).adapter!!.getPageTitle(it) })
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tabs).visibility)
        TestSupport.waitUntil { cardCount(root, 0) == 2 }
        // The second tab does not load until it is selected.
        assertFalse(page(root, 1).isDataLoaded())
        pager(root).currentItem = 1
        TestSupport.waitUntil { cardCount(root, 1) == 1 }
    }

    @Test
    fun aStoreLinkBringsBackThisHomeOnItsStorePageAndTheOtherTabsStillLoad() {
        // The card is added before open, so the first tab shows an INFO_2 card whose emblem links
        // to SCREEN_STORE.
        backend.table("cards").add(JsonParser.parseString("""{"query": "store", "cacheKey": "go", "type": "INFO_2",
            "data": {"title": "Go", "emblem": {"text": "Browse", "deeplink": {"screen": "SCREEN_STORE"}}}}"""))
        val root = open()
        // isShown requires the emblem and all its parents to be visible and attached, so the tap
        // lands on a displayed card.
        TestSupport.waitUntil { page(root, 0).view?.findViewById<View>(R.id.tv_emblem)?.isShown == true }
        page(root, 0).requireView().findViewById<View>(R.id.tv_emblem).performClick()
        val link = shadowOf(activity).nextStartedActivity
        // CLEAR_TOP together with SINGLE_TOP lets the running HomeActivity take the link instead
        // of a new instance being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, link.flags)
        home.newIntent(link)
        // After the intent, the home pager sits at position 0.
        assertEquals(0, activity.findViewById<ViewPager>(R.id.home_pager).currentItem)
        // The store's second tab still loads after the link has been handled.
        pager(root).currentItem = 1
        TestSupport.waitUntil { cardCount(root, 1) == 1 }
    }

    @Test
    fun opensOnTheGivenTab() {
        // The tab id "OFFERS" selects the second tab, position 1.
        val root = open("OFFERS")
        assertEquals(1, pager(root).currentItem)
        TestSupport.waitUntil { cardCount(root, 1) == 1 }
    }

    @Test
    fun retryAsksAgainAndTheOfflineButtonOpensTheDownloads() {
        var root = open(token = "expired")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_retry_layout).visibility)
        // While a network is reported, the failed store also offers the offline button.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.b_offline).visibility)
        root.findViewById<View>(R.id.b_offline).performClick()
        assertEquals(OfflineDownloadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A second store opens before the first is retried; each keeps its own two tabs.
        val newer = open()
        // The retry is pressed on the first store's root, even though a newer store exists.
        root.findViewById<View>(R.id.b_retry).performClick()
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_retry_layout).visibility)
        TestSupport.waitUntil { pager(root).adapter?.count == 2 }
        // The newer store still has its own two tabs after the older one retried.
        assertEquals(2, pager(newer).adapter!!.count)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(null)
        root = open(token = "expired")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_retry_layout).visibility)
        // With no active network, the failed store hides the offline button.
        assertEquals(View.GONE, root.findViewById<View>(R.id.b_offline).visibility)
    }
}
