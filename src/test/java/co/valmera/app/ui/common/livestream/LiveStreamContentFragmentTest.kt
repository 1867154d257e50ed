/*
 * Drives the recordings page of HomeActivity against a seeded test backend holding a tutor (user
 * 1, type 0), a student (user 2, type 1) and six recordings for entity 1. start signs a user in
 * and builds HomeActivity opened on the recordings page. Each test then waits for the list to
 * fill, because the data arrives asynchronously. Results are checked through the activity shadow's
 * queue of started activities, the backend's download_events rows, the app's offline manager and
 * the adapter's change notifications after an RxBus event.
 */
package co.valmera.app.ui.common.livestream

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.common.videostore.batchdetail.content.action
import co.valmera.app.ui.common.videostore.batchdetail.content.countsShown
import co.valmera.app.ui.common.videostore.batchdetail.content.row
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveStreamContentFragmentTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own backend, stopped in tearDown.
     * Recordings of type 2 are videos whose videoType picks the player, type 3 is a document and
     * type 4 a test.
     */
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [{"id": 1, "type": 0, "token": "token-1"}, {"id": 2, "type": 1, "token": "token-2"}],
      "recordings": [
        {"id": 201, "entityId": 1, "entityType": 0, "name": "Fractions", "type": 2, "videoType": "agora", "url": "https://rec.example/201.m3u8", "recordedAt": "2026-11-21"},
        {"id": 202, "entityId": 1, "entityType": 0, "name": "Decimals", "type": 2, "videoType": "exo_hosted", "url": "https://rec.example/202.m3u8", "recordedAt": "2026-11-22"},
        {"id": 203, "entityId": 1, "entityType": 0, "name": "Doubts", "type": 2, "videoType": "youtube", "url": "https://www.youtube.com/watch?v=xyz789", "recordedAt": "2026-11-20"},
        {"id": 204, "entityId": 1, "entityType": 0, "name": "Revision", "type": 2, "videoType": "jw_player", "url": "https://rec.example/204.mp4", "recordedAt": "2026-11-19"},
        {"id": 205, "entityId": 1, "entityType": 0, "name": "Worksheet", "type": 3, "url": "https://files.example/w.pdf", "recordedAt": "2026-11-18"},
        {"id": 206, "entityId": 1, "entityType": 0, "name": "Quiz", "type": 4, "testId": 5, "isTestNative": 1, "recordedAt": "2026-11-17"}
      ]}""")

    @After
    fun tearDown() = backend.stop()

    private fun start(userId: Int, type: Int): HomeActivity {
        // Signing in before the activity is built means it starts as that user.
        TestSupport.signIn(userId, type)
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_RECORDINGS)).setup().get()
    }

    @Test
    fun tutorSeesRecordingsSearchesAndGoesLive() {
        val activity = start(1, 0)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // All six recordings must be listed before the count label and taps are checked.
        TestSupport.waitUntil { list.adapter?.itemCount == 6 }
        assertEquals("Total Count (6)", activity.findViewById<TextView>(R.id.tv_total_count).text)
        activity.findViewById<View>(R.id.fab_live).performClick()
        val live = shadowOf(activity).nextStartedActivityForResult
        // A request started for a result from a fragment carries the fragment's index in the upper
        // 16 bits, so masking the low 16 bits recovers the page's own code, 565.
        assertEquals(565, live.requestCode and 0xffff)
        // The entity id travels as the string "1", while the access type travels as the int 1.
        assertEquals("1", live.intent.getStringExtra(AgoraLiveClassesActivity.PARAM_ENTITY_ID))
        assertEquals(1, live.intent.getIntExtra(AgoraLiveClassesActivity.PARAM_ACCESS_TYPE, 0))
        // The query is not submitted, yet the list still narrows: "deci" matches "Decimals"
        // despite the capital D, so matching ignores case, and one row remains.
        activity.findViewById<SearchView>(R.id.search_view).setQuery("deci", false)
        TestSupport.waitUntil { list.adapter?.itemCount == 1 }
        list.row("Decimals")
    }

    @Test
    fun eachKindOfRecordingOpensItsScreen() {
        val activity = start(1, 0)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        TestSupport.waitUntil { list.adapter?.itemCount == 6 }
        // The "agora" recording opens ExoPlayerActivity.
        list.row("Fractions").performClick()
        assertEquals(ExoPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        list.row("Doubts").performClick()
        // For the youtube recording, PlayVideoActivity gets the id taken from the URL's v
        // parameter.
        assertEquals("xyz789", shadowOf(activity).nextStartedActivity.also { assertEquals(PlayVideoActivity::class.java.name, it.component?.className) }.getStringExtra("PARAM_VIDEO_ID"))
        list.row("Revision").performClick()
        // The jw_player recording and, below, the native test are started for a result; the
        // document is started plainly with its name as an extra.
        assertEquals(JWPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        list.row("Worksheet").performClick()
        assertEquals("Worksheet", shadowOf(activity).nextStartedActivity.also { assertEquals(PdfViewerActivity::class.java.name, it.component?.className) }.getStringExtra("PARAM_DOC_NAME"))
        list.row("Quiz").performClick()
        assertEquals(InstructionsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun offlineDownloadIsReportedAndCancelled() {
        val activity = start(1, 0)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        TestSupport.waitUntil { list.adapter?.itemCount == 6 }
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        // counts is taken before the tap, and the waits below compare it again later, so it keeps
        // changing as the list reports its counts.
        val counts = list.countsShown()
        list.row("Decimals").action().performClick()
        // Starting an offline download writes one event with status 2.
        TestSupport.waitUntil { backend.rows("download_events").size == 1 }
        assertEquals(2, backend.rows("download_events")[0].get("status").asInt)
        TestSupport.waitUntil { counts == listOf(6) }
        // Once downloaded, the same action button reads "Remove offline", and a tap asks for
        // confirmation.
        list.row("Decimals").action().also { assertEquals("Remove offline", it.text) }.performClick()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LiveStreamContentFragment>().first()
        // The dialog fragment is only committed, so pending transactions are run before looking it
        // up by its tag "DD".
        val dialog = fragment.childFragmentManager.also { it.executePendingTransactions() }.findFragmentByTag("DD") as ConfirmDialog
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming writes a second event, and the list returns to all six rows.
        TestSupport.waitUntil { backend.rows("download_events").size == 2 && counts.size >= 3 && list.adapter?.itemCount == 6 }
        // A removal is recorded with status 3, and the offline manager then holds no downloads.
        assertEquals(3, backend.rows("download_events")[1].get("status").asInt)
        assertEquals(0, app.getOfflineManager().getDownloads().size)
    }

    @Test
    fun thePageMadeAgainHandlesEachDownloadEventOnce() {
        val activity = start(1, 0)
        TestSupport.waitUntil { activity.findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount == 6 }
        val pager = activity.findViewById<ViewPager>(R.id.home_pager)
        // Moving to the store tab and back makes the recordings page again.
        pager.setCurrentItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_STORE), false)
        pager.setCurrentItem(activity.pagerAdapter.getTabPosition(HomeActivity.PAGE_RECORDINGS), false)
        // The search box's text, restored with the view, is sent again after its debounce.
        Thread.sleep(1000)
        // Idling the main looper after the sleep runs the debounced work that is now due.
        ShadowLooper.idleMainLooper()
        // The page is looked up afresh because the earlier views belong to the page that was
        // replaced.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LiveStreamContentFragment>().first().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        // The test waits until the refresh has ended so that the reload's own data change is not
        // counted below.
        TestSupport.waitUntil { list.adapter?.itemCount == 6 && !page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing }
        var changes = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        (activity.application as ValmeraApplication).getRxBus().send(DownloadSocketEvent("202"))
        ShadowLooper.idleMainLooper()
        // "202" is the Decimals recording's id; exactly one change means the event was handled by
        // one page only.
        assertEquals(1, changes)
    }

    @Test
    fun studentWithoutRecordingsSeesTheEmptyState() {
        // Student user 2 sees the empty state, and the go-live row is hidden for this user type.
        val activity = start(2, 1)
        TestSupport.waitUntil { activity.findViewById<TextView>(R.id.tv_empty_title).text == "You don’t have any live recordings yet!" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_empty_state).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_go_live).visibility)
    }
}
