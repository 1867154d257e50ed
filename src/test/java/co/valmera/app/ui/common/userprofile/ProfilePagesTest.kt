/*
 * Opens student 2's profile on a single tab and checks the payments, assignments and tests pages
 * built from backend rows seeded by each test. open starts a fresh backend whose profile holds one
 * tab of the requested category, with six batches containing student 2, all tutored by user 1
 * except batch 2. It then opens the profile and waits on the page's ready check. filter taps
 * ll_filter and returns the newest dialog's decor view, batch reads one row of its batch list, and
 * click idles the main looper after each tap so posted updates land before the next check. The
 * 2000dp-high screen gives the lists room to lay out the rows that getChildAt reads.
 */
package co.valmera.app.ui.common.userprofile

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import co.nick.jcdwb.R
import co.valmera.app.TestSupport
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsFragment
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.backend.Backend
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The payments, assignments and tests pages of a student's profile (student 2, in tutor 1's batches 1-6). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ProfilePagesTest {

    /**
     * It is set only in open, so stop expects every test to have called open.
     */
    private lateinit var backend: Backend

    @After
    fun stop() = backend.stop()

    /**
     * due gives only the year and month; the day and time are appended. Only Admission gets a
     * receipt date, and it is the one shown as paid.
     */
    private fun fee(name: String, amount: Int, due: String, receipt: String = "") =
        """{"studentId": 2, "transactionName": "$name", "amount": $amount, "dueDate": "$due-05T10:00:00.000Z", "receiptDate": "$receipt", "isActive": 1}"""

    /** Opens student 2's profile with one tab of [tabCategory] and waits for its [page] to be [ready]. */
    private fun open(tabCategory: Int, page: Class<out Fragment>, ready: (View) -> Boolean): View {
        backend = TestSupport.startBackend("""{
          "users": [{"id": 1, "name": "Asha", "type": 0, "token": "token-1"}, {"id": 2, "name": "Ravi", "type": 1, "token": "token-2"}],
          "profiles": [{"userId": 2, "tabs": [{"tabName": "Tab", "tabCategory": $tabCategory}]}],
          "batches": [${(1..6).joinToString { """{"id": $it, "name": "Batch $it", "tutorId": ${if (it == 2) 9 else 1}, "studentIds": [2]}""" }}],
          "fees": [${fee("Term 1", 150000, "2024-03")}, ${fee("Term 2", 1500, "2024-03")}, ${fee("Term 3", 1500, "2024-03")},
            ${fee("Term 4", 20000, "2099-03")}, ${fee("Admission", 50000, "2024-01", "2024-02-01T10:00:00.000Z")}],
          "assignments": [{"batchId": 1, "topic": "Fractions", "submissionDate": "2024-03-05T16:30:00.000Z", "submittedBy": [2]},
            {"batchId": 6, "topic": "Vectors", "submissionDate": "2024-04-01T16:30:00.000Z"}],
          "tests": [{"batchId": 1, "testName": "Unit test", "testType": 1, "onlineTestType": 2, "startTime": "2024-01-05T15:30:00.000Z",
            "endTime": "2024-01-05T16:30:00.000Z", "maxMarks": 20, "scores": [{"studentId": 2, "marks": 16}]},
            {"batchId": 2, "testName": "Quiz", "testType": 2, "startTime": "2024-02-05T15:30:00.000Z", "maxMarks": 10}]
        }""")
        // The second element of the result is the view the test inspects as the page.
        return TestSupport.openProfile(2, 2, 1, page, ready).second
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun texts(view: View, vararg ids: Int) = ids.map { text(view, it) }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Opens the batch filter from [header] and returns its sheet. */
    private fun filter(header: View): View {
        click(header, R.id.ll_filter)
        // The sheet's views are reached through the most recent dialog's window.
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun View.batch(position: Int): View = findViewById<ViewGroup>(R.id.rv_batch_filter).getChildAt(position)

    /**
     * The chart has a single data set, and its y values are returned in entry order.
     */
    private fun points(chart: LineChart) = (chart.data!!.dataSets.single() as LineDataSet).entries.map { it.y }

    @Test
    fun paymentsPageShowsOverviewAndInstalmentSections() {
        // The unpaid fees give the due figure, 150000 + 1500 + 1500 + 20000 = 173,000; adding the
        // paid 50,000 gives the 223,000 total.
        val list = open(UserProfileActivity.TAB_CATEGORY_PAYMENTS, PaymentsFragment::class.java) {
            it.findViewById<TextView>(R.id.tv_due_amount)?.text?.isNotEmpty() == true
        } as ViewGroup
        // Thousands are grouped; due is all that is unpaid, the middle figure the total.
        assertEquals(listOf("Overview", "173,000", "223,000", "50,000"),
            texts(list.getChildAt(0), R.id.sectionName, R.id.tv_due_amount, R.id.tv_upcoming_amount, R.id.tv_paid_amount))

        // Terms 1 to 3 are past due; the section lists two of them as rows, and view more opens a
        // dialog with all three.
        val due = list.getChildAt(1)
        val dueRows = due.findViewById<ViewGroup>(R.id.llInstalmentContainer)
        assertEquals("Due Instalments", text(due, R.id.sectionName))
        assertEquals(2, dueRows.childCount)
        // Instalment amounts are shown ungrouped with one decimal, unlike the overview figures.
        assertEquals(listOf("Term 1", "₹ 150000.0", "05 Mar 2024", "UNPAID"),
            texts(dueRows.getChildAt(0), R.id.tv_installment_name, R.id.tv_amount, R.id.tv_amount_date, R.id.tv_instalment_status))
        click(due, R.id.tvViewMore)
        // Each dialog item reads as the name, two spaces, then the amount.
        val all = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        assertEquals(listOf("Term 1  ₹ 150000.0", "Term 2  ₹ 1500.0", "Term 3  ₹ 1500.0"), (0 until all.count).map { all.getItem(it).toString() })

        // The third section holds only Term 4, whose due date lies ahead, so its view-more link is
        // invisible.
        assertEquals("Term 4", text(list.getChildAt(2), R.id.tv_installment_name))
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById<View>(R.id.tvViewMore).visibility)
        // Admission has a receipt date, so its row shows "Receipt Date" and is marked PAID.
        assertEquals(listOf("Admission", "Receipt Date", "01 Feb 2024", "PAID"),
            texts(list.getChildAt(3), R.id.tv_installment_name, R.id.tv_date_label, R.id.tv_amount_date, R.id.tv_instalment_status))
    }

    @Test
    fun assignmentsPageFiltersByBatch() {
        // The page is ready once it has the header and both assignments.
        val list = open(UserProfileActivity.TAB_CATEGORY_ASSIGNMENTS, AssignmentsFragment::class.java) {
            (it as ViewGroup).childCount == 3
        } as ViewGroup
        assertEquals("Assignments (2)", text(list.getChildAt(0), R.id.tvAssignmentText))
        // The dot stays hidden while no filter is applied.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
        // The rows after the header are the assignments in order, the latest first.
        assertEquals("Vectors", text(list.getChildAt(1), R.id.tvAssignmentName))
        // The creator name is the batch tutor Asha, and "Submitted" shows because student 2 is
        // listed in submittedBy.
        assertEquals(listOf("Fractions", "Created by Asha", "05 Mar 2024, 04:30 PM", "Submitted"),
            texts(list.getChildAt(2), R.id.tvAssignmentName, R.id.tvCreatorName, R.id.tvDate, R.id.tv_hw_status))

        val sheet = filter(list.getChildAt(0))
        // The sheet lists five of the six batches until show more is tapped.
        assertEquals(5, sheet.findViewById<ViewGroup>(R.id.rv_batch_filter).childCount)
        click(sheet, R.id.tv_show_more)
        // After show more, the sixth row is Batch 6, and checking it sets the apply count to 1.
        click(sheet.batch(5), R.id.cb_batch)
        assertEquals("Apply (1)", text(sheet, R.id.tv_apply))
        click(sheet, R.id.tv_apply)
        // Only Batch 6's assignment, "Vectors", remains after applying.
        TestSupport.waitUntil { list.childCount == 2 }
        assertEquals("Assignments (1)", text(list.getChildAt(0), R.id.tvAssignmentText))
        // The dot marks an applied filter.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
        assertEquals("Vectors", text(list.getChildAt(1), R.id.tvAssignmentName))

        // The chosen batch comes first when the filter opens again; "All batches" selects every one.
        val again = filter(list.getChildAt(0))
        assertEquals("Batch 6", text(again.batch(0), R.id.tv_batch_name))
        assertTrue(again.batch(0).findViewById<CheckBox>(R.id.cb_batch).isChecked)
        // Checking "All batches" selects all six batches.
        click(again, R.id.cb_all_batches)
        assertEquals("Apply (6)", text(again, R.id.tv_apply))
    }

    @Test
    fun testsPageChartsAndFiltersTests() {
        val root = open(UserProfileActivity.TAB_CATEGORY_TESTS, StudentTestsFragment::class.java) {
            // The page is ready once the list has the header and both tests.
            it.findViewById<ViewGroup>(R.id.rv_tests).childCount == 3
        }
        val list = root.findViewById<ViewGroup>(R.id.rv_tests)
        val chart = root.findViewById<LineChart>(R.id.test_chart)
        // Each point is marks as a percentage of the maximum: 16 of 20 gives 80, and the quiz,
        // with no score, gives 0.
        assertEquals(listOf(80f, 0f), points(chart))
        assertEquals("Tests (2)", text(list.getChildAt(0), R.id.testsCount))
        // A test with both times shows a start–end range, and its marks are shown with two
        // decimals.
        assertEquals(listOf("Unit test", "by Asha", "Batch 1", "Jan 05 2024, 03:30 PM - Jan 05 2024, 04:30 PM", "16.00/20.00"),
            texts(list.getChildAt(1), R.id.name, R.id.createdByName, R.id.batchName, R.id.tv_timings, R.id.marks))
        // A test without marks reads 0 of its maximum.
        assertEquals("0.00/10.00", text(list.getChildAt(2), R.id.marks))
        // The quiz has no end time, so only its start is shown, after "Starts at".
        assertTrue(text(list.getChildAt(2), R.id.tv_timings).matches(Regex("Starts at [A-Z][a-z]{2} \\d\\d 2024, .*")))

        val sheet = filter(list.getChildAt(0))
        // The second batch row is Batch 2, leaving only the quiz after the filter is applied.
        click(sheet.batch(1), R.id.cb_batch)
        click(sheet, R.id.tv_apply)
        TestSupport.waitUntil { list.childCount == 2 }
        assertEquals("Tests (1)", text(list.getChildAt(0), R.id.testsCount))
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_dot).visibility)
        // Its batch's tutor is unknown: the recycled row shows no tutor name.
        assertEquals(listOf("Quiz", ""), texts(list.getChildAt(1), R.id.name, R.id.createdByName))
        // The chart is redrawn from the filtered tests, leaving the quiz's single 0.
        assertEquals(listOf(0f), points(chart))
        // When the filter reopens, the chosen Batch 2 comes first.
        assertEquals("Batch 2", text(filter(list.getChildAt(0)).batch(0), R.id.tv_batch_name))
    }
}
