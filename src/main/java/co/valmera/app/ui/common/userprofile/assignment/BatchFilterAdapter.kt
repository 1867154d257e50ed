/*
 * Lists batches as checkable rows for a filter, keeps the chosen batch ids in selectedIds and
 * reports changes through BatchInteractionListener. The list shows five rows until toggleExpanded
 * widens it to all batches. Load batches with setBatches before applySelection, so the preselected
 * ids can be matched, sorted to the top and pruned. Every selection change ends in
 * updateAllSelectedState, which drops ids no longer listed and reports whether all batches are
 * chosen and how many are.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.nick.jcdwb.R

class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {

    interface BatchInteractionListener {
        fun onAllSelectedChanged(isAllSelected: Boolean)
        fun onSelectionCountChanged(count: Int)
    }

    private val selectedIds = HashSet<Int>()
    private val selectedNames = HashSet<String>()

    private var interaction: BatchInteractionListener? = null

    private var isExpanded=false
    fun isExpanded(): Boolean {
        return isExpanded
    }

    private val batches = mutableListOf<MyBottomSheetDTO>()

    fun setBatches(data: List<MyBottomSheetDTO>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }
    fun setInteraction(listener: BatchInteractionListener) {
        interaction = listener
    }
    /**
     * Adds the given ids to the current selection rather than replacing it, sets each batch's
     * isSelected flag, then reorders the list.
     */
    fun applySelection(selectedIds: HashSet<Int>) {
        this.selectedIds.addAll(selectedIds)

        val copy = ArrayList<MyBottomSheetDTO>()
        copy.addAll(batches)
        // Update isSelected property
        copy.forEach { item ->
            if (this.selectedIds.contains(item.id)) {
                item.setIsSelected(true)
            } else {
                item.setIsSelected(false)
            }
        }
        // Sort: selected first (by name), then remaining (by name)
        copy.sortWith(compareBy<MyBottomSheetDTO> { it.title })
        copy.sortWith(compareByDescending<MyBottomSheetDTO> { it.isSelected })

        batches.clear()
        batches.addAll(copy)

        // Update UI
        setBatches(copy)


        updateAllSelectedState()
        notifyDataSetChanged()
    }


    /**
     * Returns the live set, so changes the caller makes to it alter the adapter's selection.
     */
    fun getSelectedIds(): HashSet<Int> = selectedIds

    fun selectAll() {
        batches.forEach { selectedIds.add(it.id) }
        updateAllSelectedState()
        notifyDataSetChanged()
    }

    // ✅ Clear all
    fun clearSelection() {
        selectedIds.clear()
        updateAllSelectedState()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return BatchViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false))
    }

    override fun getItemCount(): Int {
       // Collapsed list shows at most 5 batches
       return if(batches.size > 5){
                if(isExpanded) batches.size
                else 5
            }else{
                batches.size
                }

    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]

        holder.nameView?.apply {
            text = batch.title
            setOnClickListener {
                // A tap on the name flips the row: it selects when the box is unchecked and
                // deselects otherwise, including when the row has no checkbox. The rebind then
                // updates the box.
                if (holder.checkBox != null && !holder.checkBox.isChecked) {
                    selectedIds.add(batch.id)
                } else {
                    selectedIds.remove(batch.id)
                }

                notifyItemChanged(position)
                updateAllSelectedState()
            }

        }

        holder.checkBox?.apply {
            // Cleared first because the holder is reused, so setting isChecked here must not fire
            // a listener bound to an earlier batch.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(batch.id)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedIds.add(batch.id)
                } else {
                    selectedIds.remove(batch.id)
                }
                notifyItemChanged(position)
                updateAllSelectedState()
            }

        }


    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()

    }


    private fun updateAllSelectedState() {
        var allSelected=true
        // Drops selected ids whose batch is no longer listed. With no batches, the set empties and
        // all-selected is still reported as true.
        selectedIds.retainAll(batches.map { it.id })
        batches.forEach {
            if (selectedIds.contains(it.id)) {
                selectedIds.add(it.id)
            } else {
                allSelected= false
                selectedIds.remove(it.id)
            }
        }
        println(" isAllSelected $allSelected")
        interaction?.onAllSelectedChanged(allSelected)
        interaction?.onSelectionCountChanged(selectedIds.size)
    }

    fun resetSelection(){
        println(" clearBatchIds ")
        selectedIds.clear()
        updateAllSelectedState()
        notifyDataSetChanged()

    }



    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
    }
}
