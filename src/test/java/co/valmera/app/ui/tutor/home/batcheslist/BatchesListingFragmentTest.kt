/*
 * Runs BatchesListingFragment inside HomeActivity against a local Backend. The tests cover listing
 * and counting, search, sort, pull-to-refresh, paging, reloads after activity results or a
 * BatchUpdateEvent on the app's Rx bus, starting the details and create screens, the free batch
 * limit sheet, the guest layout and the online batch card. Each test calls start, which seeds the
 * backend, signs in and builds the home activity, and then waits with waitForRows until the
 * adapter count matches and refreshing has stopped. Rows are read only after the list is laid out
 * at 480 by 800. addBatch writes straight into the backend's table, so only the next load sees the
 * new batch.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.rx.BatchUpdateEvent
import co.valmera.backend.Backend
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class BatchesListingFragmentTest {

    private lateinit var backend: Backend
    private lateinit var activity: HomeActivity

    @After
    fun stop() = backend.stop()

    /** Tutor 1's [count] batches "Batch 1".. (newest last), one of tutor 5, and the help videos. */
    private fun start(count: Int = 2, userType: Int = 0, freeLimit: Int = 5, extras: Intent.() -> Unit = {}): BatchesListingFragment {
        // Batch ids run from 1 to count with createdAt equal to the id, so a higher id is newer;
        // batch 1 has students 2 and 3, and batch 2 has a join request from 3.
        val batches = (1..count).joinToString(",") {
            """{"id":$it,"batchCode":"B$it","name":"Batch $it","tutorId":1,"createdAt":$it,"studentIds":[${if (it == 1) "2,3" else ""}],"requestIds":[${if (it == 2) "3" else ""}]}"""
        }
        backend = TestSupport.startBackend("""{"users":[{"id":1,"type":0,"token":"token-1"},{"id":2,"name":"Ravi"},{"id":3,"name":"Mina"}],
            "batches":[$batches${if (count > 0) "," else ""}{"id":99,"batchCode":"X","name":"Other","tutorId":5,"createdAt":0}],
            "helpVideos":[{"type":"HOME_BOTTOM","buttonText":"Watch how","url":"https://videos.example/help"}],
            "settings":{"freeBatchLimit":$freeLimit,"helpVideosEnabled":true,"freeStudyMaterial":true}}""")
        // userType 0 signs in as a tutor; the guest test passes 3.
        TestSupport.signIn(1, userType)
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_BATCHES).apply(extras)
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // The fragment is taken from the pager adapter at the batches tab position.
        return activity.pagerAdapter.getItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_BATCHES)) as BatchesListingFragment
    }

    private fun BatchesListingFragment.rows(): RecyclerView = requireView().findViewById(R.id.rv_batches)
    private fun BatchesListingFragment.text(id: Int): TextView = requireView().findViewById(id)
    private fun BatchesListingFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Both conditions are needed, because the count can already match while a reload is still
     * running.
     */
    private fun BatchesListingFragment.waitForRows(n: Int) = TestSupport.waitUntil { rows().adapter?.itemCount == n && !isRefreshing() }
    private fun BatchesListingFragment.isRefreshing() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing
    /**
     * Holders exist only after measuring and laying out, so every row lookup goes through this.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); layout(0, 0, 480, 800) }
    /**
     * !! fails if the position has no holder, so callers scroll to far positions first.
     */
    private fun RecyclerView.row(position: Int, id: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    private fun rowNames(f: BatchesListingFragment) = (0 until f.rows().adapter!!.itemCount).map { (f.rows().row(it, R.id.tv_batch_name) as TextView).text.toString() }
    /**
     * createdAt equals the id, so an added batch is newer than every seeded one.
     */
    private fun addBatch(id: Int, name: String) = backend.table("batches").add(JsonParser.parseString("""{"id":$id,"batchCode":"N$id","name":"$name","tutorId":1,"createdAt":$id}"""))

    @Test
    fun listsTheTutorsBatchesNewestFirstWithCountSearchAndHelpButton() {
        val f = start()
        f.waitForRows(2)
        // Newest first by createdAt, and tutor 5's batch is left out.
        assertEquals(listOf("Batch 2", "Batch 1"), rowNames(f))
        assertEquals("2 BATCHES", f.text(R.id.tv_batch_count).text.toString())
        assertFalse(f.shown(R.id.ll_no_batches))
        assertTrue(f.shown(R.id.layout_search_container))
        assertEquals("Recently added", f.text(R.id.tv_sort_by).text.toString())
        // Help-video buttons: the bottom one has a video, the centre one none.
        assertTrue(f.shown(R.id.ll_help_videos))
        assertFalse(f.shown(R.id.ll_help_videos_center))
        // The bottom help button shows the video's button text, and tapping it starts an
        // ACTION_VIEW intent with the video URL.
        val help = f.requireView().findViewById<View>(R.id.ll_help_videos)
        assertEquals("Watch how", help.findViewById<TextView>(R.id.tv_help_text).text.toString())
        help.performClick()
        val played = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, played.action)
        assertEquals("https://videos.example/help", played.dataString)
    }

    @Test
    fun emptyListAndSearchShowTheEmptyStateTexts() {
        // With no batches for tutor 1, the empty state shows and the count reads 0.
        val f = start(count = 0)
        f.waitForRows(0)
        assertTrue(f.shown(R.id.ll_no_batches))
        assertEquals("0 BATCHES", f.text(R.id.tv_batch_count).text.toString())
        // These are added after the first load, so only the search reload can return them.
        addBatch(7, "Geometry")
        addBatch(8, "Algebra")
        val search = f.requireView().findViewById<SearchView>(R.id.search_view)
        // The query "geo" matches Geometry despite the different case, and the result is 1 row.
        search.setQuery("geo", false)
        f.waitForRows(1)
        assertFalse(f.shown(R.id.ll_no_batches))
        search.setQuery("zzz", false)
        // The check waits on both the text and the count, since the empty text changes with the
        // search result.
        TestSupport.waitUntil { f.text(R.id.tv_no_batch_text).text == "No batch found" && f.rows().adapter!!.itemCount == 0 }
        assertTrue(f.shown(R.id.ll_no_batches))
        // An empty search result hides the subtitle of the empty state.
        assertFalse(f.shown(R.id.tv_no_batch_text_sub_title))
    }

    @Test
    fun sortByNameReloadsAndPullToRefreshKeepsTheSortLabel() {
        val f = start(count = 3)
        f.waitForRows(3)
        // Aardvark is added before sorting, so it appears only through the reload the sort starts.
        addBatch(4, "Aardvark")
        f.requireView().findViewById<View>(R.id.ll_sort_type).performClick()
        // The sort menu item is run directly on the popup that the sort row opened.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_batch_name, 0)
        f.waitForRows(4)
        // Sorting by name is ascending and reloads the list.
        assertEquals(listOf("Aardvark", "Batch 1", "Batch 2", "Batch 3"), rowNames(f))
        assertEquals("Batch name", f.text(R.id.tv_sort_by).text.toString())

        addBatch(5, "Zebra")
        val swipe = f.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipe.isRefreshing = true
        // The swipe is simulated by setting isRefreshing and calling the private listener through
        // reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        f.waitForRows(5)
        // Zebra comes last, so the refresh kept the name sort.
        assertEquals("Zebra", rowNames(f).last())
        assertEquals("Batch name", f.text(R.id.tv_sort_by).text.toString())
    }

    @Test
    fun scrollingToTheLastRowAppendsTheNextPage() {
        val f = start(count = 12)
        // 12 batches load as a first page of 10 rows.
        f.waitForRows(10)
        // The page's view is made again (paged away and back); the next page is still added once.
        val pager = activity.findViewById<ViewPager>(R.id.home_pager)
        // Switching away and back rebuilds the batches page's view.
        pager.setCurrentItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_STORE), false)
        pager.setCurrentItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_BATCHES), false)
        // The search box's text, restored with the view, is sent again after its debounce.
        Thread.sleep(1000)
        // Running the looper after the real sleep lets the debounced search go out.
        ShadowLooper.idleMainLooper()
        // After the search reload there are still 10 rows, so the first page was not added twice.
        f.waitForRows(10)
        // Scrolling to row 9, the last of the page, and laying out loads the next page, giving 12
        // rows.
        f.rows().scrollToPosition(9)
        f.rows().laidOut()
        f.waitForRows(12)
        f.rows().scrollToPosition(11)
        // The oldest batch, Batch 1, is the last row.
        assertEquals("Batch 1", (f.rows().row(11, R.id.tv_batch_name) as TextView).text.toString())
        // Every batch is loaded: the last row asks for no further page.
        ShadowLooper.idleMainLooper()
        // After the last page, idling adds no rows.
        assertEquals(12, f.rows().adapter!!.itemCount)
    }

    @Test
    fun anUpdateWhileSearchingKeepsTheSearchForTheNextPage() {
        val f = start(count = 12)
        f.waitForRows(10)
        fun first() = (f.rows().row(0, R.id.tv_batch_name) as TextView).text.toString()
        addBatch(13, "Batch 13")
        addBatch(14, "Zed")
        // "batch" matches Batch 13 but not Zed, and the first page of 10 starts with the newest
        // match.
        f.requireView().findViewById<SearchView>(R.id.search_view).setQuery("batch", false)
        TestSupport.waitUntil { f.rows().adapter!!.itemCount == 10 && first() == "Batch 13" }
        // Batch 15 is added and then an update event is sent on the next line; the reload must
        // keep the query.
        addBatch(15, "Batch 15")
        (activity.application as ValmeraApplication).getRxBus().send(BatchUpdateEvent())
        TestSupport.waitUntil { f.rows().adapter!!.itemCount == 10 && first() == "Batch 15" && !f.isRefreshing() }
        f.rows().scrollToPosition(9)
        f.rows().laidOut()
        // 14 rows means Batch 15 and Batches 13 down to 1 with Zed still left out, so the next
        // page used the search.
        f.waitForRows(14)
        assertEquals((listOf(15) + (13 downTo 1)).map { "Batch $it" },
            (0 until 14).map { f.rows().scrollToPosition(it); (f.rows().row(it, R.id.tv_batch_name) as TextView).text.toString() })
    }

    @Test
    fun openingABatchStartsItsDetailsAndAnUpdateReloads() {
        val f = start()
        f.waitForRows(2)
        // Row 1 is the older Batch 1, code B1.
        f.rows().row(1, R.id.card_view).performClick()
        val row = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(BatchDetailsActivity::class.java.name, row.component!!.className)
        assertEquals("B1", row.getStringExtra("PARAM_BATCH_CODE"))
        // A plain card tap sends no open-tab extra and a false join flag.
        assertFalse(row.hasExtra("param_open_tab"))
        assertFalse(row.getBooleanExtra("PARAM_OPEN_TAB_JOIN", true))

        // Row 0's add-student link opens the details on the StudentsFragment.TAG tab.
        f.rows().row(0, R.id.tv_add_student).performClick()
        assertEquals(StudentsFragment.TAG, shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("param_open_tab"))
        // Row 0 is Batch 2, the batch with a join request; its label sets the join flag.
        f.rows().row(0, R.id.tv_asked_to_join).performClick()
        val join = shadowOf(activity).nextStartedActivityForResult.intent
        assertTrue(join.getBooleanExtra("PARAM_OPEN_TAB_JOIN", false))

        addBatch(3, "New")
        // A result for this request code reloads the list, so the new batch shows.
        shadowOf(activity).receiveResult(join, 12322, null)
        f.waitForRows(3)
        // Newer is added and then a BatchUpdateEvent is sent on the next line; that alone reloads
        // to 4 rows.
        addBatch(4, "Newer")
        (activity.application as ValmeraApplication).getRxBus().send(BatchUpdateEvent())
        f.waitForRows(4)
    }

    @Test
    fun openTabFromTheArgumentsGoesToTheDetails() {
        // This second fragment is made with newInstanceForApiWork with code B1, a tab name and
        // true, and is added over the content after the home activity is up.
        val f = BatchesListingFragment.newInstanceForApiWork("B1", "UpdatesFragment", true)
        val first = start()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        first.waitForRows(2)
        // The added fragment loads its own list.
        f.waitForRows(2)
        f.rows().row(0, R.id.card_view).performClick()
        // Its card tap forwards the tab name from its arguments.
        assertEquals("UpdatesFragment", shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("param_open_tab"))
    }

    @Test
    fun addBatchMenuOpensCreateUnderTheFreeLimitElseTheLimitSheet() {
        // A limit of 3 with 2 batches is under the limit.
        val f = start(freeLimit = 3)
        f.waitForRows(2)
        shadowOf(activity).clickMenuItem(R.id.action_add_batch)
        val create = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CreateBatchActivity::class.java.name, create.component!!.className)
        // The current batch count is passed to the create screen.
        assertEquals(2, create.getIntExtra("TOTAL_BATCH_COUNT", -1))
        addBatch(3, "Created")
        // RESULT_OK reloads the list to 3 rows.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null)
        f.waitForRows(3)
        // At the limit, the menu item shows the upgrade sheet and starts no activity.
        shadowOf(activity).clickMenuItem(R.id.action_add_batch)
        // The pending transaction is run so findFragmentByTag finds the sheet.
        f.childFragmentManager.executePendingTransactions()
        val sheet = f.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG) as UpgradeProTutorFragment
        assertEquals("You have reached the free batch limit.", ((sheet.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString())
        sheet.requireView().findViewById<View>(R.id.bt_close).performClick()
        f.childFragmentManager.executePendingTransactions()
        // Closing removes the sheet, and no activity was started.
        assertNull(f.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun guestGetsTheSignUpButtonAndTheFreeStudyMaterialPrompt() {
        // User type 3 gets the guest layout.
        val f = start(userType = 3)
        TestSupport.waitUntil { f.shown(R.id.tv_free_study_material) }
        assertTrue(f.shown(R.id.tv_sign_up_label1))
        assertFalse(f.shown(R.id.ll_sort_type))
        assertFalse(f.shown(R.id.layout_search_container))
        assertFalse(f.shown(R.id.tv_no_batch_text))
        // Pull-to-refresh is turned off for a guest.
        assertFalse(f.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled)
        f.requireView().findViewById<View>(R.id.bt_signup).performClick()
        // The sign-up button opens the sign-in screen.
        assertEquals("co.valmera.app.ui.login.SignInActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun onlineBatchCardOpensTheBatchDetails() {
        val batch = BatchBaseModel().apply { batchCode = "ON-1"; name = "Physics online" }
        // The batch is passed in as PARAM_BATCH and the home activity opens on the online batch
        // page.
        start { putExtra("PARAM_BATCH", batch).putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_ONLINE_BATCH) }
        val card = activity.pagerAdapter.getItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_ONLINE_BATCH)).requireView()
        assertEquals("Physics online", card.findViewById<TextView>(R.id.tv_batch_name).text.toString())
        card.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("ON-1", intent.getStringExtra("PARAM_BATCH_CODE"))
        assertEquals("Physics online", intent.getStringExtra("PARAM_BATCH_NAME"))
        // The defaults given here differ from the expected values, so each check proves the extra
        // was actually set.
        assertEquals(-1, intent.getIntExtra("PARAM_FOLDER_ID", 0))
        assertEquals(-1, intent.getIntExtra("PARAM_COURSE_ID", 0))
        assertEquals(0, intent.getIntExtra("PARAM_AMOUNT", -1))
    }
}
