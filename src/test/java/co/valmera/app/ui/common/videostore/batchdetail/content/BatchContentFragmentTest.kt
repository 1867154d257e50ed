/*
 * Drives OnlineBatchDetailActivity's content fragment against a test backend holding course 10,
 * priced 49900 with fifteen items in its root folder, and a free course 11 with one scheduled paid
 * test. open signs a user in, builds the activity for a course and blocks until the first page
 * shows, so each test starts from a loaded list. setUp opens course 10 as student 2, and some
 * tests reopen as tutor 1. fragment and list are getters, so they follow the activity after each
 * reopen. Tests click rows and check started intents, dialogs, toasts, purchases written to the
 * backend and the offline manager.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BatchContentFragmentTest {

    private lateinit var backend: Backend
    private lateinit var activity: OnlineBatchDetailActivity

    private val fragment get() = activity.contentFragment
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.rv_content)
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        // These are six PDFs at positions 21 to 26 with ids 201 to 206, and only Notes 1 is paid.
        // With the nine items at positions 1 to 9, course 10's root folder holds 15 items: a first
        // page of 10 and a second of 5. Each entry ends with a comma so the literal items after it
        // follow straight on.
        val files = (1..6).joinToString("") {
            """{"id": ${200 + it}, "courseId": 10, "folderId": -1, "position": ${20 + it}, "name": "Notes $it", "type": 3, "url": "https://files.example/n$it.pdf", "paid": ${if (it == 1) 1 else 0}},"""
        }
        backend = TestSupport.startBackend("""{
          "users": [{"id": 2, "type": 1, "token": "token-2"}, {"id": 1, "type": 0, "token": "token-1"}],
          "courses": [{"id": 10, "name": "Algebra", "price": 49900}, {"id": 11, "name": "Free", "price": 0}],
          "contents": [$files
            {"id": 101, "courseId": 10, "folderId": -1, "position": 1, "name": "Welcome", "type": 2, "videoType": "youtube", "url": "https://www.youtube.com/watch?v=abc123", "description": "Hello"},
            {"id": 102, "courseId": 10, "folderId": -1, "position": 2, "name": "Paid video", "type": 2, "videoType": "exo_hosted", "url": "https://media.example/p.m3u8", "paid": 1},
            {"id": 103, "courseId": 10, "folderId": -1, "position": 3, "name": "Hosted", "type": 2, "videoType": "exo_hosted", "url": "https://media.example/h.m3u8"},
            {"id": 104, "courseId": 10, "folderId": -1, "position": 4, "name": "Used up", "type": 2, "videoType": "jw_player", "thresholdText": "No views left"},
            {"id": 105, "courseId": 10, "folderId": -1, "position": 5, "name": "Formulas", "type": 3, "url": "https://files.example/f.pdf"},
            {"id": 106, "courseId": 10, "folderId": -1, "position": 6, "name": "Native test", "type": 4, "testId": 7, "isTestNative": 1, "totalAttempts": 1, "numberOfAttemptsRemaining": 1},
            {"id": 107, "courseId": 10, "folderId": -1, "position": 7, "name": "Web test", "type": 4, "testUrl": "https://cms.example/t", "totalAttempts": -1},
            {"id": 108, "courseId": 10, "folderId": -1, "position": 8, "name": "Done test", "type": 4, "testId": 8, "totalAttempts": 1, "numberOfAttemptsRemaining": 0},
            {"id": 109, "courseId": 10, "folderId": -1, "position": 9, "name": "Chapter 1", "type": 1},
            {"id": 110, "courseId": 11, "folderId": -1, "position": 1, "name": "Scheduled test", "type": 4, "testId": 9, "paid": 1, "scheduledMessage": "Opens on 1 Jan", "totalAttempts": 1, "numberOfAttemptsRemaining": 1}
          ]}""")
        // Opens as student 2, user type 1, on course 10.
        open(2, 1)
    }

    /**
     * rows is the first-page item count to wait for: 10 for course 10 and 1 for course 11.
     */
    private fun open(userId: Int, type: Int, courseId: Int = 10, rows: Int = 10) {
        TestSupport.signIn(userId, type)
        activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_COURSE_NAME", "Algebra")).setup().get()
        // requireView throws until the fragment has a view. runCatching turns that into false so
        // the wait keeps polling.
        TestSupport.waitUntil { runCatching { list.adapter?.itemCount == rows }.getOrDefault(false) }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns and removes the next started intent, so each call reads the next one in order.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun firstLoadShowsHeaderLocksAndPagesOn() {
        // The header shows the first item, Welcome, a video with a description. So its button
        // reads Play Video, the description shows, and the course price of 49900 shows as ₹499.00.
        assertEquals("Welcome", text(R.id.tv_title))
        assertEquals("Play Video", text(R.id.tv_play_buy))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.tv_description).visibility)
        assertEquals("Buy now for ₹499.00/-", text(R.id.btn_purchase))
        assertEquals("Locked", list.row("Paid video").state())
        // Laid out tall, the list shows its last row, which asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // 15 is the first page's 10 plus the 5 left. Refresh goes back to the first page only.
        TestSupport.waitUntil { list.adapter?.itemCount == 15 }
        fragment.refresh()
        TestSupport.waitUntil { list.adapter?.itemCount == 10 }
    }

    @Test
    fun searchFiltersTheFolder() {
        // Matching ignores case, so 'formulas' finds Formulas alone. The header keeps Welcome
        // while a search is shown.
        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("formulas", false)
        TestSupport.waitUntil { list.adapter?.itemCount == 1 }
        list.row("Formulas")
        assertEquals("Welcome", text(R.id.tv_title))
        val search = fragment.requireView().findViewById<SearchView>(R.id.search_view)
        search.setQuery("", false)
        TestSupport.waitUntil { list.adapter?.itemCount == 10 }
        // Typed and cleared within the pause, the query is not applied later.
        search.setQuery("welcome", false)
        search.setQuery("", false)
        // Two half-second sleeps, each followed by a wait pass, give any delayed search time to
        // fire before the check that the list kept all ten rows.
        repeat(2) { Thread.sleep(500); TestSupport.waitUntil { true } }
        assertEquals(10, list.adapter?.itemCount)
    }

    @Test
    fun videosOpenTheirPlayerOrASheet() {
        list.row("Welcome").performClick()
        // A youtube video opens PlayVideoActivity with the id taken from its watch url.
        assertEquals("abc123", started().also { assertEquals(PlayVideoActivity::class.java.name, it.component?.className) }.getStringExtra("PARAM_VIDEO_ID"))
        list.row("Hosted").performClick()
        // An exo_hosted video opens OnlineExoPlayerActivity for a result.
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OnlineExoPlayerActivity::class.java.name, forResult.intent.component?.className)
        // The mask keeps the low 16 bits, since a request started from a fragment carries extra
        // bits above them.
        assertEquals(71, forResult.requestCode and 0xffff)
        // A paid video the student has not bought opens the purchase sheet. A video with
        // thresholdText opens the limit dialog instead of a player.
        list.row("Paid video").performClick()
        assertEquals("Buy now for ₹499.00/-", ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_purchase).text)
        list.row("Used up").performClick()
        assertEquals("Video limit reached", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_tv).text)
    }

    @Test
    fun filesAndTestsOpenTheirScreens() {
        list.row("Formulas").performClick()
        assertEquals("https://files.example/f.pdf", started().also { assertEquals(PdfViewerActivity::class.java.name, it.component?.className) }.getStringExtra("PARAM_DOC_URL"))
        // A native test with attempts left opens InstructionsActivity for a result. A test with a
        // testUrl passes it as PARAM_CMS_URL, and one with no attempts left opens its stats
        // screen.
        list.row("Native test").performClick()
        assertEquals(InstructionsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        list.row("Web test").performClick()
        assertEquals("https://cms.example/t", shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("PARAM_CMS_URL"))
        list.row("Done test").performClick()
        assertEquals(StoreTestStatsActivity::class.java.name, started().component?.className)
        list.row("Chapter 1").performClick()
        // A folder row reopens this screen with the folder's id, the same course id, and the
        // folder's name as PARAM_COURSE_NAME.
        val folder = started()
        assertEquals(listOf(109, 10, "Chapter 1"), listOf(folder.getIntExtra("PARAM_FOLDER_ID", 0), folder.getIntExtra("PARAM_COURSE_ID", 0), folder.getStringExtra("PARAM_COURSE_NAME")))
    }

    @Test
    fun buyingAnItemThenTheCourseUnlocksIt() {
        // The waits below compare counts as a whole. Buying the item must add 0 then 10, meaning
        // the list was emptied and filled again, and buying the course must add two more entries.
        val counts = list.countsShown()
        list.row("Paid video").action().performClick()
        TestSupport.waitUntil { counts == listOf(0, 10) }
        assertEquals("", list.row("Paid video").state())
        // The item purchase is recorded with the content's id, 102.
        assertEquals(102, backend.rows("purchases")[0].get("contentId").asInt)
        fragment.requireView().findViewById<Button>(R.id.btn_purchase).performClick()
        TestSupport.waitUntil { counts == listOf(0, 10, 0, 10) }
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.ll_purchase).visibility)
        // The course purchase, the second row, has no contentId.
        assertEquals(null, backend.rows("purchases")[1].get("contentId"))
    }

    @Test
    fun lockedRowsOfferThePurchaseToATutor() {
        // Reopens as tutor 1, type 0.
        open(1, 0)
        for (name in listOf("Paid video", "Notes 1")) {
            // For the tutor, locked rows of both kinds offer Buy, and a tap opens the purchase
            // sheet rather than the content.
            assertEquals("Buy", list.row(name).action().text)
            list.row(name).performClick()
            assertEquals("Buy now for ₹499.00/-", ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_purchase).text)
        }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aLockedTestInAFreeCourseSaysWhenItOpens() {
        for ((userId, type) in listOf(2 to 1, 1 to 0)) {
            // Course 11 is free, yet its test is paid and has a scheduledMessage. For both student
            // and tutor, a tap only shows that message after the fixed lock text.
            open(userId, type, courseId = 11, rows = 1)
            list.row("Scheduled test").performClick()
            assertEquals("This content is locked for now. Opens on 1 Jan", ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        }
    }

    @Test
    fun downloadingAFileAsksForStorage() {
        list.row("Formulas").action().performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // 72 is passed as the request code, and a denial shows the toast.
        fragment.onRequestPermissionsResult(72, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Storage permission is needed to download the file.", ShadowToast.getTextOfLatestToast())
        // Once the app holds the permission, the same tap enqueues one DownloadManager request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        list.row("Formulas").action().performClick()
        assertEquals(1, shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    @Test
    fun offlineDownloadTurnsOnAndOffAndEventsRefreshTheRows() {
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        val counts = list.countsShown()
        list.row("Hosted").action().performClick()
        // Saving Hosted offline adds one download to the app's offline manager, and the presenter
        // reports status 0 for content 103.
        assertEquals(1, app.getOfflineManager().getDownloads().size)
        assertEquals(0, fragment.presenter.getDownloadStatus("103"))
        TestSupport.waitUntil { counts == listOf(10) }
        assertEquals("Remove offline", list.row("Hosted").action().text)
        list.row("Hosted").action().performClick()
        // executePendingTransactions makes the ConfirmDialog, added under the tag DD, findable at
        // once.
        val dialog = fragment.childFragmentManager.also { it.executePendingTransactions() }.findFragmentByTag("DD") as ConfirmDialog
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { counts == listOf(10, 10) }
        // Removal sets the status to -1.
        assertEquals(-1, fragment.presenter.getDownloadStatus("103"))
        // An update event for content 103 sent on the app's bus makes the list reload, seen as 0
        // then 10 rows.
        app.getRxBus().send(DownloadUpdateSocketEvent("-1", "10", "103", 3))
        TestSupport.waitUntil { counts.size == 4 && list.adapter?.itemCount == 10 }
        assertEquals(listOf(10, 10, 0, 10), counts)
        // After that event the row offers Save offline again.
        assertEquals("Save offline", list.row("Hosted").action().text)
    }
}
