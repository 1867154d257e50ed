/*
 * Builds the JSON a test backend is started from, opens a HomeActivity on its store page, and
 * gives the store tests shared helpers to reach the pager, its tab fragments, their course lists
 * and view texts. openStore must run first: it sets activity, which tests read to check started
 * intents, and each call replaces it. The helpers look views up again on every call, so they see
 * whatever the fragment shows at that moment. titles blocks until the wanted number of courses is
 * listed.
 */
package co.valmera.app.ui.common.videostore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.videostore.adapter.CourseListAdapter
import co.valmera.app.ui.common.videostore.adapter.CourseTabFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.home.HomeActivity
import org.robolectric.Robolectric

/**
 * The store's data: users 1 (tutor) and 2 (student); a maths tab of 12 courses (sort by price, a
 * "Free content" filter on 3, 6, 9, 12, categories 1 for even ids, 2 for odd) and a science tab
 * of 3 (a discounted global one, one to buy, one bought by the student); help videos; a survey.
 */
object StoreTestData {

    /**
     * Each argument is spliced raw into the JSON text, so storeTabs and surveyHash must keep it
     * valid. Maths course n gets price (13 - n) * 1000, so id 1 costs 12000 and id 12 costs 1000,
     * and sorting by price runs opposite to id order. n % 3 == 0 gives ids 3, 6, 9 and 12 filter
     * 1, and n % 2 picks category 1 for even ids.
     */
    fun json(helpEnabled: Boolean = true, surveyHash: String = "STORE7Q", storeTabs: String = TABS) = """{
      "users": [{"id": 1, "type": 0, "token": "token-1", "email": "asha@valmera.example", "mobile": "+919800000001", "orgId": 7, "pro": true},
        {"id": 2, "type": 1, "token": "token-2", "email": "ravi@valmera.example", "mobile": "+919800000002", "orgId": 7}],
      "orgs": [{"id": 7, "orgCode": "VALMERA"}],
      "surveys": [{"screen": "COURSE", "hash": "$surveyHash", "userTypes": [1]}],
      "settings": {"helpVideosEnabled": $helpEnabled},
      "helpVideos": [{"type": "STORE_BOTTOM", "buttonText": "How to buy", "url": "http://127.0.0.1:1/buy"},
        {"type": "STORE_CENTER", "buttonText": "Store tour", "url": "http://127.0.0.1:1/tour"}],
      "storeTabs": $storeTabs,
      "courses": [${(1..12).joinToString { """{"id": $it, "name": "Maths $it", "tabCategory": "MATHS", "price": ${(13 - it) * 1000},
          "categoryId": ${if (it % 2 == 0) 1 else 2}, "filterIds": ${if (it % 3 == 0) "[1]" else "[]"}}""" }},
        {"id": 20, "name": "Optics", "tabCategory": "SCIENCE", "price": 50000, "discount": 12500, "isGlobal": 1,
          "tag": {"text": "Bestseller", "color": "#FFFFFF", "bgColor": "#E53935"}, "label": {"text": "Live", "bgColor": "#FFF3E0"}, "likes": {"value": "120"}},
        {"id": 21, "name": "Motion", "tabCategory": "SCIENCE", "price": 30000, "label": {"text": "New", "bgColor": ""}},
        {"id": 22, "name": "Electricity", "tabCategory": "SCIENCE", "price": 40000, "courseDescription": "Circuits"}],
      "purchases": [{"userId": 2, "courseId": 22, "expiresAt": "2025-01-15"}]
    }"""

    /**
     * Only the Maths tab offers sorts, filters and categories. Sort id 2 carries the price key
     * that the sort test picks by that same menu id.
     */
    const val TABS = """[
      {"tabName": "Maths", "tabCategory": "MATHS", "sortData": [{"id": 1, "name": "Relevance"}, {"id": 2, "name": "Price: low to high", "key": "price"}],
        "filters": [{"id": 1, "name": "Free content"}], "categories": [{"id": 1, "name": "Algebra"}, {"id": 2, "name": "Geometry"}]},
      {"tabName": "Science", "tabCategory": "SCIENCE", "sortData": [], "filters": [], "categories": []}]"""

    /**
     * Each openStore call sets this, and tests read it for started intents. Reading it before the
     * first call throws.
     */
    lateinit var activity: HomeActivity

    /** Opens HomeActivity on its store page (on [tabId] if given) and waits for the store's answer. */
    fun openStore(tabId: String? = null): VideoStoreFragment {
        val intent = Intent().putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_STORE)
        // A tab id such as SCIENCE makes the store open on the tab whose tabCategory matches, as
        // opensOnTheGivenTab checks.
        tabId?.let { intent.putExtra(HomeActivity.EXTRA_TAB_ID, it) }
        // setup() drives the activity through create, start and resume, so the store fragment
        // exists once it returns.
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Throws if no VideoStoreFragment was added.
        val store = activity.supportFragmentManager.fragments.first { it is VideoStoreFragment } as VideoStoreFragment
        // Success and failure both end the wait. A pager adapter means the tabs arrived, and a
        // visible no-content or no-connection view means they did not, so tests of either outcome
        // can share this call.
        TestSupport.waitUntil {
            pager(store).adapter != null || listOf(R.id.ll_no_content, R.id.ll_no_connection)
                .any { store.requireView().findViewById<View>(it).visibility == View.VISIBLE }
        }
        return store
    }

    fun pager(store: VideoStoreFragment): ViewPager = store.requireView().findViewById(R.id.view_pager_video_store)

    /**
     * The casts fail if the pager has no adapter yet, so call this only after openStore's wait.
     */
    fun tab(store: VideoStoreFragment, position: Int): CourseTabFragment =
        (pager(store).adapter as TabPagerAdapter).getItem(position) as CourseTabFragment

    fun rows(tab: CourseTabFragment): RecyclerView = tab.requireView().findViewById(R.id.rv_courses)

    /** Waits until the tab lists [count] courses and returns their titles. */
    fun titles(tab: CourseTabFragment, count: Int): List<String?> {
        // The count must match exactly: asking for 10 after a second page brought 12 keeps
        // waiting. The view is checked first because a tab's view can be null before the pager
        // creates it.
        TestSupport.waitUntil { tab.view != null && rows(tab).adapter?.itemCount == count }
        // Names come from the adapter's list rather than the screen, so rows that are not laid out
        // still count. Throws if the list is null.
        return (rows(tab).adapter as CourseListAdapter).courseList!!.map { it.name }
    }

    /**
     * Fails if id is not found under view.
     */
    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
