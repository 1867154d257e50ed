/*
 * Lists EzCreditScheme entries as an accordion in which at most one row shows its bottom section.
 * expandedPosition holds the open row. Tapping a row toggles it and redraws every row, so the row
 * that was open before collapses. setData copies the given items into the adapter's own list, so
 * later edits to the caller's list show only after another setData call. bind fills each row's
 * texts from one scheme.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.nick.jcdwb.R

class SchemeAdapter : RecyclerView.Adapter<SchemeAdapter.SchemeViewHolder>() {

    /**
     * This starts at 0, so the first row opens expanded, and -1 means no row is open. For example,
     * with row 2 open, tapping row 2 sets -1, and tapping row 4 sets 4.
     */
    var expandedPosition = 0

    private val data = ArrayList<EzCreditScheme>()

    /**
     * This does not reset expandedPosition. If the new list has no item at that index, every row
     * shows collapsed.
     */
    fun setData(data: ArrayList<EzCreditScheme>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchemeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_ezcredit_scheme, parent, false)
        return SchemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchemeViewHolder, position: Int) {
        holder.bind(data[position])
        // Both branches set visibility and rotation because holders are recycled, and a holder
        // last bound expanded would otherwise stay expanded.
        if (expandedPosition == position) {
            holder.bottomLayout.visibility = View.VISIBLE
            holder.expandIcon.rotation = 180f
        } else {
            holder.bottomLayout.visibility = View.GONE
            holder.expandIcon.rotation = 0f
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class SchemeViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val expandIcon: ImageView = item.findViewById(R.id.ivExpandCollapse)
        val bottomLayout: LinearLayout = item.findViewById(R.id.llBottom)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time rather than at holder creation, because
                // the same holder is later bound to other positions.
                expandedPosition = if (expandedPosition == adapterPosition) -1 else adapterPosition
                // A full refresh is needed so that the previously expanded row also rebinds and
                // collapses.
                notifyDataSetChanged()
            }
        }

        fun bind(scheme: EzCreditScheme) {
            itemView.findViewById<TextView>(R.id.tvInstallmentName).text = scheme.name
            itemView.findViewById<TextView>(R.id.tvScheme).text = "Scheme: %s".format(scheme.scheme)
            itemView.findViewById<TextView>(R.id.tvEffectiveTenure).text =
                "Effective Tenure: %d".format(scheme.effectiveTenure)
            // The text is the rupee_symbol string resource, a space, the value and "/-", so 5000
            // gives that symbol followed by " 5000/-".
            itemView.findViewById<TextView>(R.id.tvMinPrice).text = "%s %s/-".format(
                itemView.context.getString(R.string.rupee_symbol),
                scheme.minPrice
            )
            itemView.findViewById<TextView>(R.id.tvMaxPrice).text = "%s %s/-".format(
                itemView.context.getString(R.string.rupee_symbol),
                scheme.maxPrice
            )
            itemView.findViewById<TextView>(R.id.tvTotalEmi).text = scheme.totalEMI.toString()
            itemView.findViewById<TextView>(R.id.tvDownpayment).text = scheme.downpayment.toString()
            // TextUtils.isEmpty is true for both null and "", so either case shows "-".
            if (!TextUtils.isEmpty(scheme.processingFee)) {
                itemView.findViewById<TextView>(R.id.tvProcessingFee).text = scheme.processingFee
            } else {
                itemView.findViewById<TextView>(R.id.tvProcessingFee).text = "-"
            }
            itemView.findViewById<TextView>(R.id.tvSubventionCharges).text =
                scheme.subventionCharges.toString()
        }
    }
}
