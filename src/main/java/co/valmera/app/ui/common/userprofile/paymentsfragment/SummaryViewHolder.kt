/*
 * Shows the overview row at the top of the payments list with three formatted totals. bindSummary
 * sets the heading and blanks the three amount views. It then formats totalUnpaid, totalFees and
 * totalPaid in that order with the shared number format, writing each into its view.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.utils.DrawableUtils
import co.nick.jcdwb.R
import java.util.Locale

class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private val orderView: TextView = itemView.findViewById(R.id.order)
    private val sectionNameView: TextView = itemView.findViewById(R.id.sectionName)
    private val dueAmountView: TextView = itemView.findViewById(R.id.tv_due_amount)
    private val upcomingAmountView: TextView = itemView.findViewById(R.id.tv_upcoming_amount)
    private val paidAmountView: TextView = itemView.findViewById(R.id.tv_paid_amount)

    /**
     * A null summary or null total passes null to format, which throws; the catch keeps the view
     * from crashing, leaving that figure and any later figures empty.
     */
    fun bindSummary(summary: StudentSummary?){
        // Reads adapterPosition, so at position 0 the number shown is 1.
        orderView.text = "${adapterPosition + 1}"
        sectionNameView.text = "Overview"

        val numberFormat = DrawableUtils.numberFormat()
        // Blanking first stops a recycled holder from showing a previous summary's figures when
        // formatting fails partway.
        dueAmountView.text = ""
        upcomingAmountView.text = ""
        paidAmountView.text = ""
        try {
            var amount = numberFormat.format(summary?.totalUnpaid?.toInt())
            dueAmountView.text = String.format(Locale.getDefault(),"${amount}")

            amount = numberFormat.format(summary?.totalFees?.toInt())
            upcomingAmountView.text = String.format(Locale.getDefault(),"${amount}")

            amount = numberFormat.format(summary?.totalPaid?.toInt())
            paidAmountView.text = String.format(Locale.getDefault(),"${amount}")
        } catch (ex: Exception) {
            // The exception is only printed to the stack trace; the user sees the blanked figures
            // and no message.
            ex.printStackTrace()
        }
    }
}
