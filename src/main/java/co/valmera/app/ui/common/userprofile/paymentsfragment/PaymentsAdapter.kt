/*
 * Drives the profile payments list as a fixed four-row RecyclerView: a summary row followed by
 * three instalment sections. setData copies the summary and the three lists into adapter-owned
 * state and refreshes every row. onCreateViewHolder then picks the holder by view type, and
 * onBindViewHolder routes each list to its row by position. Both listener setters must run before
 * holders are created, because each InstalmentViewHolder captures the listeners once, when it is
 * constructed.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.nick.jcdwb.R

class PaymentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var summary: StudentSummary? = null
    private var instalmentListener: InstalmentClickListener? = null
    private var viewMoreListener: ViewMoreListener? = null
    /**
     * Adapter-owned lists that setData refills; they start empty, so binding before setData shows
     * only placeholders.
     */
    private val dueInstalments = ArrayList<FeeTransaction>(0)
    private val upcomingInstalments = ArrayList<FeeTransaction>(0)
    private val paidInstalments = ArrayList<FeeTransaction>(0)

    fun setInstalmentListener(instalmentListener: InstalmentClickListener?){
        this.instalmentListener = instalmentListener
    }

    fun setViewMoreListener(viewMoreListener: ViewMoreListener?){
        this.viewMoreListener = viewMoreListener
    }

    /**
     * Clears and refills rather than keeping the caller's lists, so later changes to those lists
     * do not reach the adapter until setData runs again. notifyDataSetChanged then rebinds all
     * four rows.
     */
    fun setData(summary: StudentSummary?, dueInstalments: ArrayList<FeeTransaction>, upcomingInstalments: ArrayList<FeeTransaction>, paidInstalments: ArrayList<FeeTransaction>){
        this.summary = summary
        this.dueInstalments.clear()
        this.dueInstalments.addAll(dueInstalments)
        this.upcomingInstalments.clear()
        this.upcomingInstalments.addAll(upcomingInstalments)
        this.paidInstalments.clear()
        this.paidInstalments.addAll(paidInstalments)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // View type 0 gets the summary layout; every other type gets an instalment holder
            // holding the listeners set at this moment.
            0 -> { SummaryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_payment_summary_item, parent, false)) }
            else -> { InstalmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_payment_instalment_item, parent, false), instalmentListener, viewMoreListener) }
        }
    }

    // Position 0 is the summary; positions 1..3 hold due, upcoming and paid instalments
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(position){
            0 -> {
                // The is checks skip binding when a holder of the other type arrives for a
                // position.
                if(holder is SummaryViewHolder)
                    holder.bindSummary(summary)
            }
            else -> {
                if(holder is InstalmentViewHolder){
                    when(position){
                        1 -> holder.bindInstalments(dueInstalments)
                        2 -> holder.bindInstalments(upcomingInstalments)
                        3 -> holder.bindInstalments(paidInstalments)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Always four rows, even when every list is empty, since an empty section renders its
        // placeholder.
        return 4
    }

    override fun getItemViewType(position: Int): Int {
        return when(position){
            0 -> 0
            else -> {
                return 1
            }
        }
    }

    interface InstalmentClickListener{
        fun onInstalmentClick(transaction: FeeTransaction)
    }

    interface ViewMoreListener{
        fun onViewMoreClick(position: Int, title: String, instalments: ArrayList<FeeTransaction>)
    }
}
