/*
 * Binds two EzCreditScheme rows straight through SchemeAdapter's create and bind methods, with no
 * RecyclerView, and reads each holder's text views and expand state. The first row starts expanded
 * with its icon turned 180 degrees while the second is collapsed. Tapping the expanded row sets
 * expandedPosition to -1, and binding position 0 again then shows it collapsed.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.nick.jcdwb.R
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SchemeAdapterTest {

    @Test
    fun showsEachSchemeAndKeepsOneRowExpanded() {
        val adapter = SchemeAdapter()
        adapter.setData(arrayListOf(
            EzCreditScheme().apply { name = "Six months"; scheme = "6/0"; effectiveTenure = 6; minPrice = "1000"; maxPrice = "50000"
                totalEMI = 6; downpayment = 0; processingFee = ""; subventionCharges = "2%" },
            EzCreditScheme().apply { name = "Year"; processingFee = "199" }))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Each call inflates a new holder, so every bind starts from a freshly inflated layout and
        // not a reused one.
        fun bound(position: Int) = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
        val first = bound(0)
        fun text(holder: SchemeAdapter.SchemeViewHolder, id: Int) = holder.itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Six months", text(first, R.id.tvInstallmentName))
        assertEquals("Scheme: 6/0", text(first, R.id.tvScheme))
        assertEquals("Effective Tenure: 6", text(first, R.id.tvEffectiveTenure))
        // Prices show with the rupee sign in front and "/-" after.
        assertEquals("₹ 1000/-", text(first, R.id.tvMinPrice))
        assertEquals("₹ 50000/-", text(first, R.id.tvMaxPrice))
        // An empty processing fee is shown as "-", while "199" at 329 is shown as it is.
        assertEquals("-", text(first, R.id.tvProcessingFee))
        assertEquals("2%", text(first, R.id.tvSubventionCharges))
        assertEquals(View.VISIBLE, first.bottomLayout.visibility)
        // A rotation of 180 on the expand icon goes with the expanded row.
        assertEquals(180f, first.expandIcon.rotation)
        assertEquals(View.GONE, bound(1).bottomLayout.visibility)
        assertEquals("199", text(bound(1), R.id.tvProcessingFee))

        // Tapping the expanded row collapses it, so no position is expanded.
        first.itemView.performClick()
        assertEquals(-1, adapter.expandedPosition)
        // The holders are not attached to a RecyclerView, so the change shows only after binding
        // again.
        assertEquals(View.GONE, bound(0).bottomLayout.visibility)
    }
}
