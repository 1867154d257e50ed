/*
 * Checks VideoStoreFragment inside a HomeActivity against a test backend. It covers tab titles and
 * lazy tab loading, opening on a given tab, empty and failed answers, help-video buttons, search,
 * the course-screen survey, and removal before a view exists. Each test calls start, which starts
 * the backend from StoreTestData's JSON and signs a user in, before openStore. @Before empties the
 * static survey and screen records so that counts from one test do not leak into the next. @After
 * stops whichever backend start last stored.
 */
package co.valmera.app.ui.common.videostore

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SearchView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.videostore.StoreTestData.activity
import co.valmera.app.ui.common.videostore.StoreTestData.json
import co.valmera.app.ui.common.videostore.StoreTestData.openStore
import co.valmera.app.ui.common.videostore.StoreTestData.pager
import co.valmera.app.ui.common.videostore.StoreTestData.rows
import co.valmera.app.ui.common.videostore.adapter.CourseListAdapter
import co.valmera.app.ui.home.HomeActivity
import androidx.lifecycle.Lifecycle
import co.valmera.app.ui.common.videostore.StoreTestData.tab
import co.valmera.app.ui.common.videostore.StoreTestData.text
import co.valmera.app.ui.common.videostore.StoreTestData.titles
import co.valmera.backend.Backend
import com.survicate.surveys.Survicate
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoStoreFragmentTest {

    /**
     * Nullable because each test starts its own backend inside its body. A test that restarts the
     * backend overwrites this field.
     */
    private var backend: Backend? = null

    /**
     * The defaults sign in user 1 as type 0. The survey tests pass user 2 with type 1, the only
     * type the JSON's survey lists.
     */
    private fun start(json: String = json(), userId: Int = 1, userType: Int = 0) {
        backend = TestSupport.startBackend(json)
        TestSupport.signIn(userId, userType)
    }

    @Before
    fun clear() {
        Survicate.enteredScreens.clear()
        RetrieveSPageTask.requested.clear()
        ValmeraApplication.surveyFeedbackFragment = null
    }

    @After
    fun stop() {
        backend?.stop()
    }

    @Test
    fun showsTheTabsAndLoadsATabWhenItIsSelected() {
        start()
        val store = openStore()
        // Page titles are the tabName values, in the order of the storeTabs array.
        assertEquals(listOf("Maths", "Science"), (0..1).map { pager(store).adapter!!.getPageTitle(it) })
        assertTrue(Survicate.enteredScreens.contains("SCREEN_STORE"))
        // Only 10 of the 12 Maths courses come with the first page, while the count label below
        // reports all 12.
        assertEquals((1..10).map { "Maths $it" }, titles(tab(store, 0), 10))
        assertEquals("12 COURSES", text(tab(store, 0).requireView(), R.id.tv_course_count))
        // The second tab has fetched nothing until the pager moves to it.
        assertFalse(tab(store, 1).isDataLoaded())
        pager(store).currentItem = 1
        assertEquals(listOf("Optics", "Motion", "Electricity"), titles(tab(store, 1), 3))
        assertEquals("3 COURSES", text(tab(store, 1).requireView(), R.id.tv_course_count))
        // A row that showed Electricity's description, rebound to Motion (a label with no colour), shows none.
        TestSupport.waitUntil { rows(tab(store, 1)).findViewHolderForAdapterPosition(0) != null }
        val row = rows(tab(store, 1)).findViewHolderForAdapterPosition(0) as CourseListAdapter.CourseViewHolder
        (rows(tab(store, 1)).adapter as CourseListAdapter).run { onBindViewHolder(row, 2); onBindViewHolder(row, 1) }
        assertEquals("", row.description.text.toString())
    }

    @Test
    fun opensOnTheGivenTab() {
        start()
        // SCIENCE is the second tab's tabCategory, so the pager starts at index 1 and that tab
        // loads without a page change.
        val store = openStore("SCIENCE")
        assertEquals(1, pager(store).currentItem)
        assertEquals(listOf("Optics", "Motion", "Electricity"), titles(tab(store, 1), 3))
    }

    @Test
    fun noTabsShowNoContentAndAFailureShowsNoConnection() {
        // An empty storeTabs array is a successful answer with no tabs. It shows the no-content
        // view and hides the pager.
        start(json(storeTabs = "[]"))
        var store = openStore()
        assertEquals(View.VISIBLE, store.requireView().findViewById<View>(R.id.ll_no_content).visibility)
        assertEquals(View.GONE, pager(store).visibility)
        // With the backend stopped, the next openStore's request fails, so the no-connection view
        // shows with a non-empty message. openStore's wait ends on either view.
        backend!!.stop()
        store = openStore()
        assertEquals(View.VISIBLE, store.requireView().findViewById<View>(R.id.ll_no_connection).visibility)
        assertTrue(text(store.requireView(), R.id.tv_no_connection_msg).isNotEmpty())
    }

    @Test
    fun helpVideoButtonsShowWhenEnabledAndPlayTheVideo() {
        start()
        var root = openStore().requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_sub_title).visibility)
        assertEquals("How to buy", text(root.findViewById(R.id.ll_help_videos), R.id.tv_help_text))
        assertEquals("Store tour", text(root.findViewById(R.id.ll_help_videos_center), R.id.tv_help_text))
        // Tapping the centre button starts an ACTION_VIEW intent carrying the url of the
        // STORE_CENTER video. The bottom button carries STORE_BOTTOM's text.
        root.findViewById<View>(R.id.ll_help_videos_center).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:1/tour", intent.dataString)
        backend!!.stop()
        // After a restart with helpVideosEnabled false, the subtitle and both help-video buttons
        // are hidden.
        start(json(helpEnabled = false))
        root = openStore().requireView()
        listOf(R.id.tv_sub_title, R.id.ll_help_videos, R.id.ll_help_videos_center).forEach {
            assertEquals(View.GONE, root.findViewById<View>(it).visibility)
        }
    }

    @Test
    fun searchGoesToTheCurrentTabAfterAPause() {
        start()
        val store = openStore()
        // Waits for the first page so the search applies to a loaded tab.
        titles(tab(store, 0), 10)
        store.requireView().findViewById<View>(R.id.layout_search).performClick()
        val searchView = store.requireView().findViewById<SearchView>(R.id.search_view)
        // Clicking the search layout expands the SearchView and hides the tv_search label.
        assertFalse(searchView.isIconified)
        assertEquals(View.GONE, store.requireView().findViewById<View>(R.id.tv_search).visibility)
        searchView.setQuery("Maths 1", false)
        // The query matches by substring: 'Maths 1' also hits 10, 11 and 12, four in all, which
        // fit on one page.
        assertEquals(listOf("Maths 1", "Maths 10", "Maths 11", "Maths 12"), titles(tab(store, 0), 4))
        // Calling search directly gives the same result. Lower-case 'maths 7' still finds 'Maths
        // 7', so matching ignores case.
        store.search("maths 7")
        assertEquals(listOf("Maths 7"), titles(tab(store, 0), 1))
    }

    @Test
    fun aValidSurveyHashOpensTheSurveyOnceWithTheUsersDetails() {
        // User 2 has type 1, the one user type the survey's userTypes allows.
        start(userId = 2, userType = 1)
        openStore()
        // The intent may not be there yet when openStore returns, so this waits for it.
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        // The store asks for the survey twice (on load and with its tabs); it opens once.
        Thread.sleep(300)
        // The sleep leaves time for the second request to finish. The null below then shows that
        // it started nothing more, and the requested list shows a single page fetch.
        TestSupport.waitUntil { true }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, RetrieveSPageTask.requested.size)
        assertEquals(SMSurveyActivity::class.java.name, intent.component!!.className)
        // The hash and screen come from the JSON's survey entry.
        assertEquals("STORE7Q", intent.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        assertEquals("COURSE", intent.getStringExtra("PARAM_SURVEY_MONKEY_SCREEN"))
        val survey = ValmeraApplication.surveyFeedbackFragment!!
        // The survey url carries the signed-in user's details. The email is percent-encoded,
        // isTutorPremium is 0 for a user without pro, and the mobile number appears without its
        // +91 prefix.
        listOf("STORE7Q?", "userId=2", "email=ravi%40valmera.example", "orgCode=VALMERA", "orgId=7", "isTutorPremium=0",
            "userType=STUDENT", "phoneNo=9800000002").forEach { assertTrue(it, survey.url!!.contains(it)) }
        assertTrue(survey.html!!.contains("STORE7Q"))

        // Left before the survey page has loaded, the store opens nothing.
        RetrieveSPageTask.requested.clear()
        lateinit var home: HomeActivity
        // Holding the requested list's monitor while the store is built and removed keeps any code
        // that synchronizes on that list from going on. The wait inside looks for a thread blocked
        // in doInBackground before the fragment is removed.
        synchronized(RetrieveSPageTask.requested) {
            home = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_STORE)).setup().get()
            // The page loader is held until the store is gone.
            TestSupport.waitUntil { Thread.getAllStackTraces().any { (t, s) -> t.state == Thread.State.BLOCKED && s.any { it.methodName == "doInBackground" } } }
            home.supportFragmentManager.run { beginTransaction().remove(fragments.first { it is VideoStoreFragment }).commitNow() }
        }
        Thread.sleep(300)
        TestSupport.waitUntil { true }
        // Once the lock is released the loader can finish, but with the store gone no survey
        // activity starts.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aStoreClosedBeforeItsViewWasMadeCloses() {
        start()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val store = VideoStoreFragment.newInstance(false)
        // setMaxLifecycle(CREATED) stops the fragment before onCreateView, so the removal below
        // happens with no view. The test passes if removal completes without throwing and leaves
        // the fragment unadded.
        home.supportFragmentManager.beginTransaction().add(store, "store").setMaxLifecycle(store, Lifecycle.State.CREATED).commitNow()
        home.supportFragmentManager.beginTransaction().remove(store).commitNow()
        assertFalse(store.isAdded)
    }

    @Test
    fun noSurveyForAnInvalidHash() {
        // This hash value is rejected before any page request, as the empty requested list shows,
        // and no survey activity starts.
        start(json(surveyHash = "not a hash"), userId = 2, userType = 1)
        openStore()
        Thread.sleep(300)
        TestSupport.waitUntil { true }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(RetrieveSPageTask.requested.isEmpty())
    }
}
