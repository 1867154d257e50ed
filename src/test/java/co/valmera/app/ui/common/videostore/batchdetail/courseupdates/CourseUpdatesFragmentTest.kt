/*
 * Drives the batch detail screen through its updates page against a test backend seeded with one
 * course and six contents. It waits for the pager and the updates list to load, checks the header
 * figures and accepts the updates. It then taps each kind of row and checks which screen or dialog
 * opens. The backend started in the field is stopped after each test, and rows are built from the
 * list's adapter through the shared row helpers.
 */
package co.valmera.app.ui.common.videostore.batchdetail.courseupdates

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.content.countsShown
import co.valmera.app.ui.common.videostore.batchdetail.content.row
import co.valmera.app.ui.common.videostore.batchdetail.content.state
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CourseUpdatesFragmentTest {

    /**
     * The course price 49900 is later shown as ₹499.00. 'Old video' is the only content updated
     * before the course's previousVersionAt, which leaves five of the six contents as updates.
     */
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [{"id": 2, "type": 1, "token": "token-2"}],
      "courses": [{"id": 10, "name": "Algebra", "price": 49900, "lastModified": "2026-11-20T10:00:00.000Z", "previousVersionAt": "2026-11-01T00:00:00.000Z"}],
      "contents": [
        {"id": 101, "courseId": 10, "folderId": -1, "name": "Chapter 2", "type": 1, "updatedAt": "2026-11-02T00:00:00.000Z"},
        {"id": 102, "courseId": 10, "folderId": -1, "name": "New video", "type": 2, "videoType": "jw_player", "vidKey": "k1", "thumbnailUrl": "https://img.example/t.png", "watermarkUrl": "https://img.example/w.png", "updatedAt": "2026-11-03T00:00:00.000Z"},
        {"id": 103, "courseId": 10, "folderId": -1, "name": "New notes", "type": 3, "url": "https://files.example/n.pdf", "updatedAt": "2026-11-04T00:00:00.000Z"},
        {"id": 104, "courseId": 10, "folderId": -1, "name": "New test", "type": 4, "testId": 9, "isTestNative": 1, "updatedAt": "2026-11-05T00:00:00.000Z"},
        {"id": 105, "courseId": 10, "folderId": -1, "name": "Old video", "type": 2, "updatedAt": "2026-10-01T00:00:00.000Z"},
        {"id": 106, "courseId": 10, "folderId": -1, "name": "Paid video", "type": 2, "videoType": "jw_player", "paid": 1, "updatedAt": "2026-11-06T00:00:00.000Z"}
      ]}""")

    @After
    fun tearDown() = backend.stop()

    @Test
    fun updatesAreShownAcceptedAndOpened() {
        TestSupport.signIn(2, 1)
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
            .putExtra("PARAM_COURSE_ID", 10).putExtra("PARAM_COURSE_NAME", "Algebra")).setup().get()
        // The pager gets its adapter only after the course loads, so the page cannot be switched
        // before this.
        TestSupport.waitUntil { activity.findViewById<ViewPager>(R.id.batch_detail_pager)?.adapter != null }
        activity.findViewById<ViewPager>(R.id.batch_detail_pager).currentItem = 1
        // This is a lambda rather than a value because accepting updates gives the list a new
        // adapter, and each call looks the list up again.
        val list = { activity.findViewById<RecyclerView>(R.id.rv_content_updates) }
        TestSupport.waitUntil { list()?.adapter?.itemCount == 5 }
        assertEquals("20 Nov 2026", activity.findViewById<TextView>(R.id.tv_last_modified).text)
        // Two of the five updates are videos: 'New video' and 'Paid video'.
        assertEquals("2\nVideo(s)", activity.findViewById<TextView>(R.id.tv_num_videos).text)

        val adapter = list().adapter
        // The observer is registered before the click because it records only the changes made
        // after it is attached.
        val content = activity.findViewById<RecyclerView>(R.id.rv_content).countsShown()
        activity.findViewById<TextView>(R.id.btn_accept_updates).performClick()
        // The wait ends once the updates list has a fresh adapter and the content list's last two
        // changes showed 0 items and then all 6, a clear followed by a reload.
        TestSupport.waitUntil { list().adapter !== adapter && content.takeLast(2) == listOf(0, 6) }
        assertEquals(1, backend.rows("accepted_updates").size)
        // Accepting updates opens nothing: the paid video stays locked and offers the purchase.
        assertEquals("Locked", list().row("Paid video").state())
        list().row("Paid video").performClick()
        assertEquals("Buy now for ₹499.00/-", ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_purchase).text)
        // The purchase dialog is all the tap does; no other screen is started.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Each nextStartedActivity call takes the oldest started intent off Robolectric's queue,
        // so every tap below is checked before the next one is made.
        list().row("Chapter 2").performClick()
        // The folder row passes its own content id, 101, as the folder to open.
        assertEquals(101, shadowOf(activity).nextStartedActivity.getIntExtra("PARAM_FOLDER_ID", 0))
        list().row("New video").performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(JWPlayerActivity::class.java.name, player.component?.className)
        // The watermark extra carries the content's watermarkUrl unchanged.
        assertEquals("https://img.example/w.png", player.getStringExtra("PARAM_WATERMARK_LOGO"))
        list().row("New notes").performClick()
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        list().row("New test").performClick()
        assertEquals(InstructionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
