/*
 * Renders one instalment section of the payments list: a numbered heading, up to two inline
 * instalment rows and a view-more link. The adapter calls bindInstalments with the list for the
 * row. The holder then reads its own adapterPosition to pick the heading, the analytics action
 * and, through bindInstalmentItem, the status text, its colour and which date to show. Position 1
 * is treated as due, 2 as upcoming and 3 as paid. A click on a row passes that transaction to the
 * instalment listener, while view-more sends an analytics event and hands the whole list to the
 * view-more listener.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class InstalmentViewHolder(itemView: View, private val instalmentListener: PaymentsAdapter.InstalmentClickListener?, private val viewMoreListener: PaymentsAdapter.ViewMoreListener?) : RecyclerView.ViewHolder(itemView){

    private val orderView: TextView = itemView.findViewById(R.id.order)
    private val sectionNameView: TextView = itemView.findViewById(R.id.sectionName)
    private val instalmentContainer: LinearLayout = itemView.findViewById(R.id.llInstalmentContainer)
    private val viewMoreView: TextView = itemView.findViewById(R.id.tvViewMore)

    fun bindInstalments(instalments: ArrayList<FeeTransaction>){
        // Shows the 1-based row number, so the due section at position 1 reads 2 because the
        // summary row takes 1.
        orderView.text = "${adapterPosition + 1}"
        // A position outside 1..3 sets no heading, so a recycled holder would keep whatever text
        // it had before.
        when(adapterPosition){
            1 -> {
                sectionNameView.text = "Due Instalments"
            }
            2 -> {
                sectionNameView.text = "Upcoming Instalments"
            }
            3 -> {
                sectionNameView.text = "Paid Instalments"
            }
        }

        viewMoreView.setOnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound; any
            // position other than 1 or 2, including 3, logs the paid action.
            val action = when(adapterPosition){
                1 -> {
                    "Profile_Payment_UnpaidView"
                }
                2 -> {
                    "Profile_Payment_UpcomingView"
                }
                else -> {
                    "Profile_Payment_PaidView"
                }
            }
            sendAnalytics(itemView.context, action)
            // The title passed on is the heading text set above, so it always matches what the
            // section shows.
            viewMoreListener?.onViewMoreClick(adapterPosition, sectionNameView.text.toString(), instalments)
        }

        // Holders are recycled, so the old rows must be removed before new ones are added, or they
        // would pile up on each rebind.
        if(instalmentContainer.childCount > 0)
            instalmentContainer.removeAllViews()

        if(instalments.size == 0){
            // An empty list shows a single placeholder row in place of instalment rows.
            LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_no_installment_item, null).also {
                instalmentContainer.addView(it)
            }
        }

        // Only the first two instalments are shown inline; the rest are reached via "view more"
        if(instalments.size > 0) {
            LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null).also { v ->
                bindInstalmentItem(v, instalments[0], adapterPosition)
                v.setOnClickListener {
                    instalmentListener?.onInstalmentClick(instalments[0])
                }
                instalmentContainer.addView(v)
            }
        }

        if(instalments.size > 1){
            LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null).also { v ->
                bindInstalmentItem(v, instalments[1], adapterPosition)
                v.setOnClickListener {
                    instalmentListener?.onInstalmentClick(instalments[1])
                }
                instalmentContainer.addView(v)
            }
        }

        // INVISIBLE keeps the link's space in the layout, unlike GONE. With three items the link
        // shows and one item is reached only through it; with two or fewer the link is hidden.
        if(instalments.size > 2)
            viewMoreView.visibility = View.VISIBLE
        else
            viewMoreView.visibility = View.INVISIBLE
    }

    /**
     * Fills one inflated row. The position decides the status label, its colour, and whether
     * dueDate or receiptDate is shown; any other position leaves those fields as inflated.
     */
    private fun bindInstalmentItem(view: View, transaction: FeeTransaction, position: Int){
        view.apply {
            val name = findViewById<TextView>(R.id.tv_installment_name)
            val amount = findViewById<TextView>(R.id.tv_amount)
            val dateLabel = findViewById<TextView>(R.id.tv_date_label)
            val date = findViewById<TextView>(R.id.tv_amount_date)
            val status = findViewById<TextView>(R.id.tv_instalment_status)
            val ezCred=findViewById<LinearLayout>(R.id.llPayViaEzCredAvailable)
            val tvInactiveTag = findViewById<TextView>(R.id.tv_inactive_label)

            name.text = transaction.transactionName
            // The amount shown is discountedAmount, prefixed by the rupee symbol from resources.
            amount.text = "${itemView.context.getString(R.string.rupee_symbol)} ${transaction.discountedAmount}"

            // Any isActive value other than the YES constant, including null, shows the inactive
            // tag.
            if(transaction.isActive == AppConstants.YesNo.YES.value)
                tvInactiveTag.visibility = View.GONE
            else
                tvInactiveTag.visibility = View.VISIBLE

            // Likewise, only the YES constant shows the EzCred block; every other value hides it.
            if(transaction.ezEMIActive == AppConstants.YesNo.YES.value) ezCred.visibility = View.VISIBLE
            else ezCred.visibility = View.GONE

            when(position){
                1 -> {
                    dateLabel.text = "Due Date"
                    status.text = "UNPAID"
                    ViewUtils.setDrawableColor(status.background, Color.parseColor("#FF4058"))
                    date.text = formatDate(itemView.context, transaction.dueDate)
                }
                2 -> {
                    dateLabel.text = "Due Date"
                    status.text = "UPCOMING"
                    ViewUtils.setDrawableColor(status.background, Color.parseColor("#F5A623"))
                    date.text = formatDate(itemView.context, transaction.dueDate)
                }
                3 -> {
                    dateLabel.text = "Receipt Date"
                    status.text = "PAID"
                    ViewUtils.setDrawableColor(status.background, Color.parseColor("#34C176"))
                    date.text = formatDate(itemView.context, transaction.receiptDate)
                }
            }
        }
    }

    /**
     * Passes the raw date string, the input pattern from resources and a fixed dd MMM yyyy output
     * pattern to DateUtils.formatDate.
     */
    private fun formatDate(context: Context, date: String): String{
        return DateUtils.formatDate(date, context.getString(R.string.date_format_Z_gmt), "dd MMM yyyy")
    }

    /**
     * Builds a one-entry map keyed ACTION and hands it to EventTracker with -1 as the third
     * argument.
     */
    private fun sendAnalytics(context: Context, action: String) {
        val props = HashMap<String, String>()
        props["ACTION"] = action
        EventTracker.trackEvent(context, props, -1)
    }
}
