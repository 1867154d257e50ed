/*
 * Robolectric tests for the batches tab of a user profile, run against an in-process backend
 * seeded from JSON. Each test opens the tab with `open`, passing the profile owner, the viewer and
 * the viewer's type. It then checks the rendered rows, the activities and dialogs that clicks
 * produce, and what the backend store holds afterwards. `open` stores the hosting activity in
 * `activity`, and later steps read started intents, dialogs and fragments from there. The helpers
 * `batch`, `sheetOption` and `confirm` reach into the live backend rows and the most recent
 * dialog, so they only make sense after something has loaded or been shown.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.dialog.InputDialog
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.valmera.app.utils.event.LoadingEvent
import co.valmera.app.utils.event.ResetEvent
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BatchProgressFragmentTest {

    // 1 and 5 tutors, 2 and 4 students; student 2 is in tutor 1's ALG-101 (14 of 20 classes) and FAR-9 of tutor 5.
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [
        {"id": 1, "name": "Asha", "type": 0, "token": "token-1"}, {"id": 2, "name": "Ravi", "type": 1, "token": "token-2", "mobile": "9800000002"},
        {"id": 4, "name": "Kiran", "type": 1, "token": "token-4", "mobile": "9800000004"}, {"id": 5, "name": "Dev", "type": 0, "token": "token-5"}
      ],
      "profiles": [${listOf(2, 4).joinToString { """{"userId": $it, "tabs": [{"tabName": "Batches", "tabCategory": 2}]}""" }}],
      "batches": [
        {"id": 1, "batchCode": "ALG-101", "name": "Algebra", "tutorId": 1, "courseName": "Maths", "categoryName": "School", "createdDate": "2024-01-10", "totalClasses": 20, "studentIds": [2]},
        {"id": 2, "batchCode": "GEO-201", "name": "Geometry", "tutorId": 1, "createdDate": "2024-02-05", "totalClasses": 0, "studentIds": []},
        {"id": 3, "batchCode": "FAR-9", "name": "Far", "tutorId": 5, "createdDate": "2024-03-01", "totalClasses": 4, "studentIds": [2]}
      ],
      "attendance": [{"batchId": 1, "studentId": 2, "attended": 14}]
    }""")

    /**
     * JUnit builds a new instance per test, so each test gets a freshly seeded backend, and
     * stopping it here keeps one test's edits from reaching the next.
     */
    @After
    fun stop() = backend.stop()

    /**
     * Reassigned on every call to `open`, so after a second `open` it points at the new host
     * rather than the first one.
     */
    private lateinit var activity: UserProfileActivity

    private fun open(userId: Int, viewerId: Int, viewerType: Int): View =
        TestSupport.openProfile(userId, viewerId, viewerType, BatchProgressFragment::class.java) {
            // Waiting on either the empty view or a bound row covers both outcomes of the load;
            // waiting on rows alone would never end for a user with no batches.
            it.findViewById<View>(R.id.batches_empty_view).visibility == View.VISIBLE || rows(it).childCount > 0
        }.also { activity = it.first }.second

    private fun rows(root: View): RecyclerView = root.findViewById(R.id.rv_batch_progress)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns the live JSON object from the backend store, so changing it changes what the next
     * load returns; `first` throws if no batch has that code.
     */
    private fun batch(code: String) = backend.rows("batches").first { it.get("batchCode").asString == code }

    /**
     * Clicks a view inside whichever dialog was shown last, here the options sheet opened from a
     * row.
     */
    private fun sheetOption(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * Presses the positive button of the latest dialog, which must be an `AlertDialog`, as the
     * confirmation steps after sheet options are.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun listsBatchesWithAttendance() {
        // Tutor 1 views student 2, who is in ALG-101 and FAR-9, so two rows are expected.
        val root = open(2, 1, 0)
        assertEquals(2, rows(root).childCount)
        val row = rows(root).getChildAt(0)
        assertEquals("Algebra", text(row, R.id.tvBatchName))
        // 14 attended out of ALG-101's `totalClasses` of 20.
        assertEquals("14/20", text(row, R.id.tvAttendance))
        // 14 / 20 = 0.70, shown as 70.00% with two decimals, and the progress bar gets 70.
        assertEquals("Classes attended (70.00%)", text(row, R.id.tvAttendancePercentage))
        assertEquals(70, row.findViewById<android.widget.ProgressBar>(R.id.pb_view_progress).progress)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.tv_inactive_label).visibility)
        // The options icon shows on ALG-101, which tutor 1 owns, and stays invisible on FAR-9,
        // which belongs to tutor 5.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivOptions).visibility)
        assertEquals(View.INVISIBLE, rows(root).getChildAt(1).findViewById<View>(R.id.ivOptions).visibility)
        // FAR-9 has 4 classes but no attendance entry, and reads plain "0%" with no decimals,
        // unlike "70.00%".
        assertEquals("Classes attended (0%)", text(rows(root).getChildAt(1), R.id.tvAttendancePercentage))

        // A batch that has had no classes reads 0%.
        batch("GEO-201").getAsJsonArray("studentIds").add(2)
        // Opening again loads fresh data that now includes Geometry, which has `totalClasses` 0.
        val again = open(2, 1, 0)
        // Waits on the adapter's count, since the third row is looked up by name below.
        TestSupport.waitUntil { rows(again).adapter?.itemCount == 3 }
        // Found by name so the check does not depend on where Geometry lands among the three rows.
        val geometry = (0 until rows(again).childCount).map { rows(again).getChildAt(it) }.first { text(it, R.id.tvBatchName) == "Geometry" }
        assertEquals("Classes attended (0%)", text(geometry, R.id.tvAttendancePercentage))

        // A reload that comes back empty after the page's view is gone only tells the host.
        val fragment = activity.supportFragmentManager.fragments.first { it is BatchProgressFragment } as BatchProgressFragment
        // Detaching destroys the fragment's view but keeps the fragment, so the retry below runs
        // with no view to fill.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Clears every batch's `studentIds`, so the reload finds no batches for student 2.
        backend.rows("batches").forEach { it.add("studentIds", com.google.gson.JsonArray()) }
        fragment.onRetry()
        // The only visible effect checked is on the host: its profile FAB is hidden.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.profile_fab).visibility == View.GONE }
    }

    @Test
    fun openingABatchDependsOnRoleAndPermission() {
        // Student 2 viewing their own profile.
        var root = open(2, 2, 1)
        rows(root).getChildAt(0).performClick()
        // `nextStartedActivity` removes the intent it returns, so later calls see only later
        // starts.
        val student = shadowOf(activity).nextStartedActivity
        assertEquals(StudentBatchDetailsActivity::class.java.name, student.component?.className)
        assertEquals("ALG-101", student.getStringExtra("PARAM_BATCH_CODE"))

        root = open(2, 1, 0)
        // FAR-9 is second because tutor 1 is viewing and does not own it.
        rows(root).getChildAt(1).performClick() // tutor 5's batch: no permission, nothing opens
        assertNull(shadowOf(activity).nextStartedActivity)
        rows(root).getChildAt(0).performClick()
        assertEquals(BatchDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun studentAsksToJoinByCode() {
        // Student 4 has no batches, so the empty view shows with the self-addressed title.
        val root = open(4, 4, 1)
        assertEquals("You are not added to any batch!", text(root, R.id.empty_batches_title_text))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.profile_fab).visibility)
        root.findViewById<View>(R.id.empty_batches_button).performClick()
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming with no code typed shows a toast, and the dialog stays reachable by tag for a
        // second try.
        confirm()
        assertEquals("Batch code cannot be empty!", ShadowToast.getTextOfLatestToast())
        // The input dialog is a child fragment of `BatchProgressFragment`, found under
        // `InputDialog.TAG`.
        val fragment = activity.supportFragmentManager.fragments.first { it is BatchProgressFragment }
        (fragment.childFragmentManager.findFragmentByTag(InputDialog.TAG) as InputDialog).setInputText("GEO-201")
        confirm()
        // A join goes into the batch's `requestIds`, not `studentIds`; the safe call makes the
        // check false until that array exists.
        TestSupport.waitUntil { batch("GEO-201").getAsJsonArray("requestIds")?.any { it.asInt == 4 } == true }
    }

    @Test
    fun fabAsksToJoinOnceThereAreBatches() {
        // Student 2 has batches, so the FAB is the way in, and it opens the same input dialog as
        // the empty-state button.
        open(2, 2, 1)
        activity.findViewById<View>(R.id.profile_fab).performClick()
        val fragment = activity.supportFragmentManager.fragments.first { it is BatchProgressFragment }
        TestSupport.waitUntil { fragment.childFragmentManager.findFragmentByTag(InputDialog.TAG) != null }
    }

    @Test
    fun tutorAddsStudentThroughPicker() {
        // Subscribes before the profile opens so that every event the flow posts on the app's
        // RxBus is captured.
        val events = ArrayList<Any>()
        (RuntimeEnvironment.getApplication() as ValmeraApplication).getRxBus().toObservable().subscribe { events.add(it) }
        val root = open(4, 1, 0)
        // When the viewer is someone else, the empty title uses the owner's name.
        assertEquals("Kiran is not added to any batch!", text(root, R.id.empty_batches_title_text))
        root.findViewById<View>(R.id.empty_batches_button).performClick()
        // `peek` leaves the request queued, so the next line can still take it.
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectMultiItemActivity::class.java.name, started.intent.component?.className)
        val offered = started.intent.getParcelableArrayListExtra<BatchBaseModel>("param_selectable_list")!!
        // Only tutor 1's batches are offered, so FAR-9 of tutor 5 is absent.
        assertEquals(listOf("ALG-101", "GEO-201"), offered.map { it.batchCode })

        // Runs the picker through its lifecycle with the exact intent the fragment built.
        val picker = Robolectric.buildActivity(SelectMultiItemActivity::class.java, started.intent).setup().get()
        val list = (picker.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.widget.ScrollView).getChildAt(0) as android.view.ViewGroup
        list.getChildAt(1).performClick()
        list.getChildAt(2).performClick()
        // Hands the picker's result intent back to the profile activity as if the picker had
        // finished with `RESULT_OK`.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        TestSupport.waitUntil { rows(root).childCount == 1 }
        assertEquals("Geometry", text(rows(root).getChildAt(0), R.id.tvBatchName))
        // Loading is shown once and hidden once, in that order, around the add.
        assertEquals(listOf(true, false), events.filterIsInstance<LoadingEvent>().map { it.isLoading })
        // A `ResetEvent` comes after everything else the flow posted.
        assertTrue(events.last() is ResetEvent)
    }

    @Test
    fun optionsSheetOpensAttendanceTogglesStatusAndRemoves() {
        val root = open(2, 1, 0)
        rows(root).getChildAt(0).findViewById<View>(R.id.ivOptions).performClick()
        // The first sheet option opens the student's attendance for this batch.
        sheetOption(R.id.tv_option_1)
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(StudentAttendanceActivity::class.java.name, history.component?.className)
        assertEquals(1, history.getIntExtra("PARAM_BATCH_ID", 0))
        assertEquals("2024-01-10", history.getStringExtra("PARAM_BATCH_CREATED_DATE"))
        // The student goes along as a parcel carrying `studentId` 2.
        assertEquals(2, history.getParcelableExtra<StudentBaseModel>("PARAM_STUDENT")!!.studentId)

        rows(root).getChildAt(0).findViewById<View>(R.id.ivOptions).performClick()
        // The second option's label reflects the student's current active state in the batch.
        assertEquals("Make Inactive in Batch", text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_option_2))
        sheetOption(R.id.tv_option_2)
        confirm()
        // Safe calls, since the row may be missing or rebound while the list reloads.
        TestSupport.waitUntil { rows(root).getChildAt(0)?.findViewById<View>(R.id.tv_inactive_label)?.visibility == View.VISIBLE }

        rows(root).getChildAt(0).findViewById<View>(R.id.ivOptions).performClick()
        sheetOption(R.id.tv_option_3)
        confirm()
        // After the confirmed removal, only FAR-9 is left.
        TestSupport.waitUntil { rows(root).childCount == 1 }
        assertEquals("Far", text(rows(root).getChildAt(0), R.id.tvBatchName))
    }
}
