package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentsAdapterTest {

    private fun fee(name: String, active: Int = 1) =
        FeeTransaction(name, 1500.0, active, 0, "2024-03-05T10:00:00.000Z", "2024-02-01T10:00:00.000Z")

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun overviewAndSectionsWithViewMoreAndInstalmentClicks() {
        val clicked = ArrayList<FeeTransaction>()
        val viewMore = ArrayList<Any>()
        val adapter = PaymentsAdapter().apply {
            setInstalmentListener(object : PaymentsAdapter.InstalmentClickListener {
                override fun onInstalmentClick(transaction: FeeTransaction) { clicked.add(transaction) }
            })
            setViewMoreListener(object : PaymentsAdapter.ViewMoreListener {
                override fun onViewMoreClick(position: Int, title: String, instalments: ArrayList<FeeTransaction>) {
                    viewMore.addAll(listOf(position, title, instalments.size))
                }
            })
        }
        val due = arrayListOf(fee("Term 1"), fee("Term 2", active = 0), fee("Term 3"))
        adapter.setData(StudentSummary(150000.0, 200000.0, 50000.0), due, arrayListOf(), arrayListOf(fee("Admission")))
        val list = RecyclerView(Robolectric.buildActivity(Activity::class.java).setup().get()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 5000)
        }
        assertEquals(4, list.childCount)
        val overview = list.getChildAt(0)
        assertEquals(listOf("Overview", "150,000", "200,000", "50,000"),
            listOf(R.id.sectionName, R.id.tv_due_amount, R.id.tv_upcoming_amount, R.id.tv_paid_amount).map { text(overview, it) })

        val dueRows = list.getChildAt(1).findViewById<ViewGroup>(R.id.llInstalmentContainer)
        assertEquals("Due Instalments", text(list.getChildAt(1), R.id.sectionName))
        assertEquals(2, dueRows.childCount)
        assertEquals(listOf("Term 1", "₹ 1500.0", "05 Mar 2024", "UNPAID"),
            listOf(R.id.tv_installment_name, R.id.tv_amount, R.id.tv_amount_date, R.id.tv_instalment_status).map { text(dueRows.getChildAt(0), it) })
        assertEquals(View.VISIBLE, dueRows.getChildAt(1).findViewById<View>(R.id.tv_inactive_label).visibility)
        dueRows.getChildAt(1).performClick()
        assertEquals("Term 2", clicked.single().transactionName)
        list.getChildAt(1).findViewById<View>(R.id.tvViewMore).performClick()
        assertEquals(listOf(1, "Due Instalments", 3), viewMore)

        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById<View>(R.id.tvViewMore).visibility)
        assertEquals(1, list.getChildAt(2).findViewById<ViewGroup>(R.id.llInstalmentContainer).childCount)
        val paid = list.getChildAt(3).findViewById<ViewGroup>(R.id.llInstalmentContainer).getChildAt(0)
        assertEquals(listOf("Receipt Date", "01 Feb 2024", "PAID"),
            listOf(R.id.tv_date_label, R.id.tv_amount_date, R.id.tv_instalment_status).map { text(paid, it) })
    }
}
