/*
 * Checks CourseTabFragment, the per-tab course list of the store, through a HomeActivity opened on
 * the store page. It covers paging by scrolling, the sort menu, the filter sheet, pull-to-refresh,
 * tapping a row, failure with retry, and what each row shows to a student and to a tutor. The
 * property initializer gives each test a fresh backend, since JUnit makes a new instance per test,
 * and @After stops it. Rows are read either from the adapter's list through titles or by binding a
 * new view holder in row.
 */
package co.valmera.app.ui.common.videostore.adapter

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.videostore.StoreTestData.activity
import co.valmera.app.ui.common.videostore.StoreTestData.json
import co.valmera.app.ui.common.videostore.StoreTestData.openStore
import co.valmera.app.ui.common.videostore.StoreTestData.rows
import co.valmera.app.ui.common.videostore.StoreTestData.tab
import co.valmera.app.ui.common.videostore.StoreTestData.text
import co.valmera.app.ui.common.videostore.StoreTestData.titles
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.backend.Backend
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class CourseTabFragmentTest {

    private val backend: Backend = TestSupport.startBackend(json(surveyHash = ""))

    @After
    fun stop() = backend.stop()

    /** The store's tab at [position], its first page shown, for user 1 (tutor) or 2 (student). */
    private fun openTab(position: Int, userId: Int = 1): CourseTabFragment {
        // User 1 signs in as type 0 and any other id as type 1, matching the JSON's users.
        TestSupport.signIn(userId, if (userId == 1) 0 else 1)
        // Position 0 is the default tab, and any other position opens SCIENCE, so only 0 and 1
        // make sense.
        val store = openStore(if (position == 0) null else "SCIENCE")
        return tab(store, position)
    }

    /** Course [position] of the tab, bound in a row of its own. */
    private fun row(tab: CourseTabFragment, position: Int): View {
        val adapter = rows(tab).adapter as CourseListAdapter
        // Creating and binding a holder outside the RecyclerView's layout lets off-screen courses
        // be checked. viewType 0 is passed as is.
        return adapter.onCreateViewHolder(rows(tab), 0).also { adapter.onBindViewHolder(it, position) }.itemView
    }

    private fun <T : View> CourseTabFragment.find(id: Int): T = requireView().findViewById(id)

    @Test
    fun scrollingToTheLastRowLoadsTheNextPage() {
        val tab = openTab(0)
        titles(tab, 10)
        // Position 9 is the last row of the 10-course first page. Showing it asks for the next
        // page, which holds the remaining two courses.
        rows(tab).scrollToPosition(9)
        assertEquals((1..12).map { "Maths $it" }, titles(tab, 12))
    }

    @Test
    fun sortAndFiltersChangeTheListAndPullToRefreshClearsThem() {
        // Debug logging of app events writes Facebook's event payloads to the log, where ShadowLog
        // can find the Filter apply event checked below.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        val tab = openTab(0)
        titles(tab, 10)
        tab.find<View>(R.id.iv_sortType).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Menu item 2 is the sort with id 2 from TABS, and its price key orders by ascending
        // price. With prices (13 - n) * 1000, the cheapest ten run from Maths 12 at 1000 up to
        // Maths 3 at 10000.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(2))
        assertEquals((12 downTo 3).map { "Maths $it" }, titles(tab, 10))
        assertEquals("Price: low to high", tab.find<TextView>(R.id.tv_sort_type).text.toString())

        // "Free content" and the Geometry category (odd ids): 3 and 9, by price.
        tab.find<View>(R.id.iv_filter).performClick()
        // rootView climbs from the filters list to the top of the dialog's view tree, so the
        // category list and the buttons can be found from it.
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ll_filters).rootView
        sheet.findViewById<ViewGroup>(R.id.ll_filters).getChildAt(0).findViewById<CheckBox>(R.id.cb_filter).isChecked = true
        // Child 1 of the category list is Geometry, category 2, the odd ids. Checking any box
        // makes Clear all visible.
        sheet.findViewById<ViewGroup>(R.id.ll_categories).getChildAt(1).findViewById<CheckBox>(R.id.cb_filter).isChecked = true
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tv_clear_all).visibility)
        sheet.findViewById<View>(R.id.btn_apply_filter).performClick()
        // Both choices apply together and the price sort still holds: Maths 9 costs 4000 and Maths
        // 3 costs 10000.
        assertEquals(listOf("Maths 9", "Maths 3"), titles(tab, 2))
        assertEquals(View.VISIBLE, tab.find<View>(R.id.dot_view).visibility)
        // The logged event lists the checked filter ids, here only filter 1.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains(""""_eventName":"Filter apply"""") && it.msg.contains(""""filterActions":"[1]"""") })

        // SwipeRefreshLayout keeps its listener in the private mListener field. Reading it by
        // reflection lets the test call onRefresh as a pull would, without a touch gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(tab.find(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals((1..10).map { "Maths $it" }, titles(tab, 10))
        assertEquals(View.GONE, tab.find<View>(R.id.dot_view).visibility)
        // Refresh resets the sort too: the first menu item, Relevance, is checked again.
        assertTrue(popup.menu.getItem(0).isChecked)
    }

    @Test
    fun tappingACourseOpensIt() {
        val tab = openTab(0)
        titles(tab, 10)
        TestSupport.waitUntil { rows(tab).childCount > 0 }
        // rv_main is the clickable part of a row. Its click passes the course name and id to
        // OnlineBatchDetailActivity.
        rows(tab).getChildAt(0).findViewById<View>(R.id.rv_main).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Maths 1", intent.getStringExtra("PARAM_COURSE_NAME"))
        assertEquals(1, intent.getIntExtra("PARAM_COURSE_ID", -1))
    }

    @Test
    fun aFailedLoadShowsNoConnectionAndRetryLoads() {
        // A token other than the JSON's token-2 makes the backend refuse the request, and the
        // tab's message includes the 401 status.
        TestSupport.signIn(2, 1, token = "expired")
        val tab = tab(openStore(), 0)
        TestSupport.waitUntil { tab.view != null && tab.find<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertTrue(tab.find<TextView>(R.id.tv_no_connection_msg).text.contains("401"))
        TestSupport.signIn(2, 1)
        tab.find<View>(R.id.btn_retry).performClick()
        titles(tab, 10)
        assertEquals(View.GONE, tab.find<View>(R.id.ll_no_connection).visibility)

        // A failed pull-to-refresh is retried from the first page
        TestSupport.signIn(2, 1, token = "expired")
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(tab.find(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.waitUntil { tab.find<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        // The emptied list asks for the next page as well; that fails too
        TestSupport.waitUntil { !tab.presenter.isLoading() }
        TestSupport.signIn(2, 1)
        tab.find<View>(R.id.btn_retry).performClick()
        assertEquals((1..10).map { "Maths $it" }, titles(tab, 10))

        // So is a failed next page, and scrolling then appends the rest
        TestSupport.signIn(2, 1, token = "expired")
        // With the bad token, the next-page request fails, and the error view shows even though
        // the first page was on screen.
        rows(tab).scrollToPosition(9)
        TestSupport.waitUntil { tab.find<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        TestSupport.waitUntil { !tab.presenter.isLoading() }
        TestSupport.signIn(2, 1)
        tab.find<View>(R.id.btn_retry).performClick()
        // Retry after a failed next page reloads from the first page, so ten courses show.
        // Scrolling to the last row then brings in 11 and 12.
        assertEquals((1..10).map { "Maths $it" }, titles(tab, 10))
        rows(tab).scrollToPosition(9)
        assertEquals((1..12).map { "Maths $it" }, titles(tab, 12))
    }

    @Test
    fun aRowShowsPriceDiscountPurchaseStateAndTags() {
        val tab = openTab(1, userId = 2)
        titles(tab, 3)
        // Each course is bound in a fresh row, so the three rows do not share a view holder.
        val (optics, motion, electricity) = (0..2).map { row(tab, it) }
        // Prices are stored in hundredths of the shown rupee: 50000 shows as ₹ 500/-. The discount
        // of 12500 leaves 37500, shown as ₹ 375/-, and 12500 / 50000 gives 25.0% OFF.
        assertEquals("₹ 375/-", text(optics, R.id.tv_disc_price))
        assertEquals("₹ 500/-", text(optics, R.id.tv_price))
        assertTrue(optics.findViewById<TextView>(R.id.tv_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("25.0% OFF", text(optics, R.id.tv_discount))
        // A discounted course the student has not bought offers View Price Details in the
        // purchased slot.
        assertEquals("View Price Details", text(optics, R.id.tv_purchased))
        assertEquals(listOf("Bestseller", "Live", "120"), listOf(R.id.tv_left_label, R.id.tvLabel, R.id.tv_likes_value).map { text(optics, it) })
        // Motion has no discount, tag or purchase. Its price block shows, but the purchased text,
        // the tag and the discounted price are hidden.
        assertEquals(View.VISIBLE, motion.findViewById<View>(R.id.ll_price_details).visibility)
        assertEquals(View.GONE, motion.findViewById<View>(R.id.tv_purchased).visibility)
        assertEquals(View.GONE, motion.findViewById<View>(R.id.ll_left_label).visibility)
        assertEquals(View.GONE, motion.findViewById<View>(R.id.tv_disc_price).visibility)
        // Electricity is the course the JSON records as bought by user 2, so its row offers Start
        // Learning and warns of the purchase's end, written day/month/year.
        assertEquals("Start Learning", text(electricity, R.id.tv_purchased))
        assertEquals("Your course is ending on 15/01/2025. Finish soon.", text(electricity, R.id.tv_course_end_caution))
        // The description is shown with a trailing newline.
        assertEquals("Circuits\n", text(electricity, R.id.tv_description))
    }

    @Test
    fun aTutorSeesThePriceButNoPurchaseState() {
        val tab = openTab(1)
        titles(tab, 3)
        (0..2).map { row(tab, it) }.forEach { row ->
            assertEquals(View.GONE, row.findViewById<View>(R.id.tv_purchased).visibility)
            // For tutor user 1, no row shows a purchase state or price details.
            assertEquals(View.GONE, row.findViewById<View>(R.id.ll_price_details).visibility)
            // generateSequence walks from tv_price up through its parents until one is not a View,
            // so a hidden wrapper anywhere in the row would fail the check.
            assertTrue(generateSequence(row.findViewById<View>(R.id.tv_price)) { it.parent as? View }.all { it.visibility == View.VISIBLE })
        }
    }
}
