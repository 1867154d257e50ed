/*
 * Robolectric tests for the courses tab of a user profile, backed by a seeded store of users,
 * courses and purchases. Each test opens a profile with `openProfile`, passing the owner, the
 * viewer and the viewer's type, and the host activity is kept in `activity`. The tests check how
 * rows are rendered (names, thumbnails, dates, options), the empty-state text and button for each
 * owner and viewer pairing, navigation on tap, and receipt downloads. The download checks cover
 * the toast, the storage permission request and the started service. Some tests edit
 * `backend.store` directly before or after opening, and the next load then reflects that change.
 */
package co.valmera.app.ui.common.userprofile.course

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.backend.Backend
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudentCoursesFragmentTest {

    // Users: 1 tutor, 2 student, 3 parent, 4 another student; each profile has a courses tab.
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [
        {"id": 1, "name": "Asha", "type": 0, "token": "token-1"}, {"id": 2, "name": "Ravi", "type": 1, "token": "token-2"},
        {"id": 3, "name": "Meera", "type": 2, "token": "token-3"}, {"id": 4, "name": "Kiran", "type": 1, "token": "token-4"}
      ],
      "profiles": [${(1..4).joinToString { """{"userId": $it, "tabs": [{"tabName": "Courses", "tabCategory": 3}]}""" }}],
      "courses": [
        {"id": 11, "name": "Algebra", "thumbnail": "http://127.0.0.1:1/algebra.png"}, {"id": 12, "name": "Physics", "thumbnail": ""},
        {"id": 13, "name": "Chemistry", "thumbnail": ""}
      ],
      "purchases": [
        {"userId": 2, "courseId": 11, "buyDate": "2024-03-02T08:00:00.000Z", "expiresAt": "2025-03-02", "receiptUrl": "http://127.0.0.1:1/r.pdf"},
        {"userId": 2, "courseId": 12, "buyDate": "2024-01-15T10:30:00.000Z", "expiresAt": "", "receiptUrl": ""},
        {"userId": 1, "courseId": 13, "buyDate": "2023-11-20T12:00:00.000Z", "expiresAt": "2024-11-20", "receiptUrl": ""}
      ]
    }""")

    @After
    fun stop() = backend.stop()

    private lateinit var activity: UserProfileActivity

    /** Opens [userId]'s profile the way the app does and waits for the courses tab to show. */
    private fun openProfile(userId: Int, viewerId: Int, viewerType: Int): View =
        TestSupport.openProfile(userId, viewerId, viewerType, StudentCoursesFragment::class.java) {
            // Either the empty view or a bound row ends the wait, so profiles with no purchases do
            // not hang.
            it.findViewById<View>(R.id.courses_empty_view).visibility == View.VISIBLE || rows(it).childCount > 0
        }.also { activity = it.first }.second

    private fun rows(root: View): RecyclerView = root.findViewById(R.id.rv_courses)

    /**
     * Indexes laid-out children, which match list positions here because every row fits on screen.
     */
    private fun row(root: View, position: Int): View = rows(root).getChildAt(position)

    private fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    @Test
    fun listsPurchasedCourses() {
        // Student 2 owns courses 11 and 12.
        val root = openProfile(2, 2, 1)
        assertEquals(2, rows(root).childCount)
        // Algebra (bought 2024-03-02) comes before Physics (2024-01-15), so rows run newest first.
        val first = row(root, 0)
        assertEquals("Algebra", text(first, R.id.tv_title))
        // The thumbnail URL is stored as the image view's tag.
        assertEquals("http://127.0.0.1:1/algebra.png", first.findViewById<View>(R.id.iv_thumbnail).tag)
        // The timestamp 2024-03-02T08:00:00.000Z is shown as day/month/year, 02/03/2024.
        assertEquals("02/03/2024", text(first, R.id.tvEnrollDateValue))
        assertEquals("02/03/2025", text(first, R.id.tvExpiryDateValue))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivOptions).visibility)
        assertEquals("Ravi", activity.title)
    }

    @Test
    fun missingExpiryHidesOnlyExpiryRowAndOptionsNeedPermission() {
        val root = openProfile(2, 4, 1)
        val second = row(root, 1)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.llEnrollDate).visibility)
        // Physics has an empty `expiresAt`: only the expiry row goes INVISIBLE, keeping its space,
        // while the enroll row stays.
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.llExpiryDate).visibility)
        // Student 4 looking at student 2's courses gets no options icon.
        assertEquals(View.INVISIBLE, row(root, 0).findViewById<View>(R.id.ivOptions).visibility)
    }

    @Test
    fun emptyStateDependsOnProfileOwner() {
        // Each `remove(0)` shifts the list, so two calls drop both of student 2's purchases and
        // leave tutor 1's.
        backend.store.getAsJsonArray("purchases").remove(0)
        backend.store.getAsJsonArray("purchases").remove(0)
        // A tutor viewing an empty student profile sees a message naming the student and no
        // button.
        var root = openProfile(2, 1, 0)
        assertEquals("Ravi has not purchased any courses yet", text(root, R.id.courses_empty_title_text))
        assertEquals(View.GONE, root.findViewById<View>(R.id.empty_button).visibility)

        // Removes tutor 1's own purchase, leaving no purchases at all.
        backend.store.getAsJsonArray("purchases").remove(0)
        root = openProfile(1, 1, 0)
        assertEquals("No course purchased", text(root, R.id.courses_empty_title_text))
        assertEquals(View.GONE, root.findViewById<View>(R.id.empty_button).visibility)

        // The owner's own empty state uses the string resource and shows a button that leads to
        // the store.
        root = openProfile(2, 2, 1)
        assertEquals(activity.getString(R.string.student_courses_empty_heading), text(root, R.id.courses_empty_title_text))
        root.findViewById<View>(R.id.empty_button).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, store.component?.className)
        assertEquals(HomeActivity.PAGE_STORE, store.getStringExtra(HomeActivity.EXTRA_PAGE))
    }

    @Test
    fun courseTapOpensCourseExceptOnTutorProfile() {
        var root = openProfile(2, 2, 1)
        row(root, 0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.component?.className)
        assertEquals("Algebra", intent.getStringExtra("PARAM_COURSE_NAME"))
        assertEquals(11, intent.getIntExtra("PARAM_COURSE_ID", -1))

        // Tutor 1 owns Chemistry, but tapping it on the tutor's profile starts nothing.
        root = openProfile(1, 1, 0)
        row(root, 0).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Opens a row's options sheet and taps its first option, the receipt download.
     */
    private fun downloadReceipt(root: View, position: Int) {
        row(root, position).findViewById<View>(R.id.ivOptions).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_1).performClick()
    }

    @Test
    fun receiptSheetDownloadsOrAsks() {
        // Enables the SDK's debug logging of app events, so logged events show up in `ShadowLog`.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        val root = openProfile(2, 2, 1)
        // Physics has an empty `receiptUrl`, so the result is a toast.
        downloadReceipt(root, 1)
        assertEquals("Receipt not generated yet!", ShadowToast.getTextOfLatestToast())
        // The tap went to the app's analytics, with the profile owner's id.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains(""""_eventName":"ProfileCourseReceipt"""") && it.msg.contains(""""userId":"2"""") })

        // Algebra has a receipt URL, but without storage permission the tap asks for it.
        downloadReceipt(root, 0)
        val request = shadowOf(activity).lastRequestedPermission
        // Only the low 16 bits are compared, because that is where the fragment's own request code
        // sits.
        assertEquals(69, request.requestCode and 0xffff)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        downloadReceipt(root, 0)
        // Other services may have been started too; ours is among them.
        val service = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .first { it.component?.className == "co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService" }
        assertEquals("http://127.0.0.1:1/r.pdf", service.getBundleExtra("param_bundle")?.getString("param_download_url"))
    }

    @Test
    fun pullToRefreshLoadsAgain() {
        val root = openProfile(2, 2, 1)
        // A newer purchase for student 2 is added after the first load, so only a refresh can show
        // it.
        backend.store.getAsJsonArray("purchases").add(JsonParser.parseString(
            """{"userId": 2, "courseId": 13, "buyDate": "2024-05-01T08:00:00.000Z", "expiresAt": "2025-05-01", "receiptUrl": ""}"""))
        val swipe = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Reads the private `mListener` field by reflection so the refresh runs as a swipe would
        // trigger it; this relies on that field name inside the library.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.waitUntil { rows(root).childCount == 3 }
        // Chemistry (bought 2024-05-01) is the newest, so it is first.
        assertEquals("Chemistry", text(row(root, 0), R.id.tv_title))
    }
}
