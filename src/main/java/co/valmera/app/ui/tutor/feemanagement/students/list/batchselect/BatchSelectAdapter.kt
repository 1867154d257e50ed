/*
 * Lists batches, each with a selection circle. The selected flag lives on each BatchList item, not
 * in the adapter. Tapping a circle flips that item's flag and redraws, while selectAll sets every
 * item to one value. The adapter keeps the caller's list instance, and batches returns that same
 * instance, so the caller reads the user's choices from it directly.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list.batchselect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.utils.DrawableUtils
import co.nick.jcdwb.R

class BatchSelectAdapter(
    private var context: Context,
    private var batchList: ArrayList<BatchList>
) : RecyclerView.Adapter<BatchSelectAdapter.BatchViewHolder>() {

    /**
     * The inflater is built once from the constructor context, not from each parent.
     */
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = inflater!!.inflate(R.layout.item_select_single, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int = batchList.size

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batchList[position]
        holder.tv_name.text = batch.name

        // Both branches set the background because recycled holders keep the drawable from their
        // previous item.
        if (batch.isSelected) {
            holder.rl_selected.setBackgroundDrawable(DrawableUtils.getDrawable(R.drawable.shape_circle_filled_green, context))
        } else {
            holder.rl_selected.setBackgroundDrawable(DrawableUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, context))
        }

        // The listener is replaced on each bind and captures the item bound at that moment.
        holder.rl_selected.setOnClickListener {
            // This mutates the shared model object, so the caller's list reflects the change
            // immediately.
            batch.setIsSelected(!batch.isSelected)
            notifyDataSetChanged()
        }
    }

    /**
     * For example, selectAll(false) clears every item's flag, and one refresh redraws all rows.
     */
    fun selectAll(selected: Boolean) {
        batchList.forEach { it.setIsSelected(selected) }
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val rl_selected: RelativeLayout = itemView.findViewById(R.id.rl_selected)

        init {
            itemView.setOnClickListener { if (adapterPosition == RecyclerView.NO_POSITION) {/* Do nothing */} }
        }
    }

    /**
     * This is the same ArrayList instance, not a copy.
     */
    val batches: ArrayList<BatchList> get() = batchList
}
