/*
 * Walks a signed-in tutor from the home batch list into batch details, then to a student's
 * profile, and through the options dialog that marks the student inactive, all against a local
 * Backend seeded from JSON. Robolectric records started activities instead of launching them, so
 * each next screen is built from the intent the previous one started. The last check reads the
 * backend's stored batch row, so the change must go through the app's request to the backend.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BatchDetailsActivityTest {

    // Tutor 1's batch ALG-101 holds student 2, whose profile has a batches tab.
    private val backend: Backend = TestSupport.startBackend("""{
      "users": [{"id": 1, "name": "Asha", "type": 0, "token": "token-1"}, {"id": 2, "name": "Ravi", "type": 1, "token": "token-2"}],
      "profiles": [{"userId": 2, "tabs": [{"tabName": "Batches", "tabCategory": 2}]}],
      "batches": [{"id": 1, "batchCode": "ALG-101", "name": "Algebra", "className": "Class 10", "categoryName": "Maths",
        "tutorId": 1, "createdAt": 1, "createdDate": "2024-01-10", "totalClasses": 20, "studentIds": [2]}]
    }""")

    @After
    fun stop() = backend.stop()

    @Test
    fun tutorOpensBatchThenStudentAndMakesThemInactive() {
        // Signs in as user 1 with type 0, the tutor who owns ALG-101.
        TestSupport.signIn(1, 0)
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent().putExtra(HomeActivity.EXTRA_PAGE, HomeActivity.PAGE_BATCHES)).setup().get()
        val batches = home.pagerAdapter.getItem(home.pagerAdapter.getTabPosition(HomeActivity.PAGE_BATCHES))
            .requireView().findViewById<RecyclerView>(R.id.rv_batches)
        // The list loads asynchronously; tutor 1 has exactly one batch in the seed.
        TestSupport.waitUntil { batches.adapter?.itemCount == 1 }
        // A RecyclerView makes no child views until it is measured and laid out, so getChildAt(0)
        // would otherwise be null.
        batches.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        batches.layout(0, 0, 480, 800)
        batches.getChildAt(0).findViewById<View>(R.id.card_view).performClick()

        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java,
            shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        var students: ListView? = null
        // The students fragment is attached asynchronously, so this polls until its view exists
        // and is a ListView.
        TestSupport.waitUntil {
            students = details.supportFragmentManager.fragments.firstOrNull { it is StudentsFragment }?.view as ListView?
            students != null
        }
        // The toolbar shows the batch name, class and category, the first tab is Students, and the
        // list's first item prints as Ravi.
        assertEquals(listOf("Algebra", "Class 10", "Maths", "Students", "Ravi"), listOf(details.binding.tvToolbarBatchName.text,
            details.binding.tvToolbarClass.text, details.binding.tvToolbarSubject.text,
            details.binding.tabLayoutBatchDetails.getTabAt(0)!!.text, students!!.adapter.getItem(0)).map { it.toString() })
        // Tapping the first student starts UserProfileActivity with the student's id as an extra.
        students!!.performItemClick(students, 0, 0)
        val profile = shadowOf(details).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component?.className)

        // The profile is opened for that id on its BatchProgressFragment tab and waits until the
        // batch progress list has one row.
        val (activity, root) = TestSupport.openProfile(profile.getStringExtra(UserProfileActivity.EXTRA_USER_ID)!!.toInt(), 1, 0,
            BatchProgressFragment::class.java) { it.findViewById<RecyclerView>(R.id.rv_batch_progress).childCount == 1 }
        root.findViewById<RecyclerView>(R.id.rv_batch_progress).getChildAt(0).findViewById<View>(R.id.ivOptions).performClick()
        // This picks the second option in the row's menu, and the next line confirms with the
        // dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // inactiveStudentIds can be absent from the row, so ?. together with == true counts a
        // missing array as not yet updated.
        TestSupport.waitUntil { backend.rows("batches")[0].getAsJsonArray("inactiveStudentIds")?.any { it.asInt == 2 } == true }
        // The profile activity is titled with the student's name.
        assertEquals("Ravi", activity.title)
    }
}
