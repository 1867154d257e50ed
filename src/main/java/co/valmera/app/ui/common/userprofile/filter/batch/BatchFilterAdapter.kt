/*
 * Shows a list of batches with checkboxes for filtering, keeping the chosen batch ids in one set
 * that decides each checkbox's state. Callers load rows with setItems, seed the choice with
 * selectBatches, and read it back through getSelectedBatchIds. selectAll, clearSelection and
 * resetSelection change the choice in bulk. Each selection change, whether bulk or from a row tap,
 * ends in updateSelectionState, which reports to the InteractionListener. The list shows at most
 * five rows until toggleExpanded is called.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.nick.jcdwb.R

class BatchFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list in display order; each bound row position indexes straight into it.
     */
    private val items: ArrayList<MyBottomSheetDTO> = ArrayList()
    private var interactionListener: InteractionListener? = null
    /**
     * Selected ids that set each checkbox on bind; the DTOs' own isSelected flags are only written
     * in selectBatches and are used there just for ordering.
     */
    private var selectedIds = HashSet<Int>()
    var isExpanded = false
        private set
    private var selectedTitles = HashSet<String>()

    fun setItems(data: List<MyBottomSheetDTO>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setInteractionListener(interactionListener: InteractionListener) {
        this.interactionListener = interactionListener
    }

    /**
     * Adds to the current selection rather than replacing it, then reorders the rows. For example,
     * with item ids 1, 2 and 3, a selection of {1} and an argument of {2, 9}, the selection
     * becomes {1, 2}, because no item has id 9.
     */
    fun selectBatches(selectedBatches: HashSet<Int>) {
        selectedIds.addAll(selectedBatches)
        val tempList = ArrayList<MyBottomSheetDTO>()
        tempList.addAll(items)

        for(element in tempList){
            if(selectedIds.contains(element.id)){
                element.setIsSelected(true)
            }
            else{
                element.setIsSelected(false)
            }
        }
        // Sorted by title, then (stable) by selection: selected items first, each part by title.
        tempList.sortWith(compareBy<MyBottomSheetDTO> { it.title })
        tempList.sortWith(compareByDescending<MyBottomSheetDTO> { it.isSelected })
        items.clear()
        items.addAll(tempList)
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun getSelectedBatchIds(): HashSet<Int> {
        return selectedIds
    }

    /**
     * Selects every loaded item, including rows hidden while the list is collapsed.
     */
    fun selectAll(){
        for (item in items){
            selectedIds.add(item.id)
        }
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun clearSelection(){
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBatchViewHolder(parent, viewType)
    }

    fun createBatchViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    // Shows at most 5 items unless the list is expanded
    override fun getItemCount(): Int {
        // With 8 items this gives 5 when collapsed and 8 when expanded; with 3 items it gives 3
        // either way.
        return if (items.size > 5) (if (isExpanded) items.size else 5) else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindBatch(holder as BatchViewHolder, position)
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? =
            itemView.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? =
            itemView.findViewById(R.id.cb_batch)
    }

    fun bindBatch(holder: BatchViewHolder, position: Int) {
        val item = items[position]
        holder.titleView?.text = item.title

        // A title tap flips the row by reading the checkbox's current state; if the layout has no
        // checkbox, the tap always deselects. notifyItemChanged rebinds the row, so the checkbox
        // then follows selectedIds.
        holder.titleView?.setOnClickListener {
            if(holder.checkBox!=null && !holder.checkBox.isChecked) {
                selectedIds.add(item.id)
            }
            else{
                selectedIds.remove(item.id)
            }
            notifyItemChanged(position)
            updateSelectionState()
        }
        holder.checkBox?.let {
            // Detaching the old listener first stops a recycled row's previous handler from
            // firing, and changing the selection, when isChecked is set for the new item.
            it.setOnCheckedChangeListener(null)
            it.isChecked = selectedIds.contains(item.id)

            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedIds.add(item.id)
                } else {
                    selectedIds.remove(item.id)
                }
                notifyItemChanged(position)
                updateSelectionState()
            }
        }
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }

    // Tells the listener whether every item is selected and how many ids are selected
    private fun updateSelectionState() {
        var allSelected = true
        if (items.isNotEmpty()) {

            // Ids that match no item are dropped; the listeners hear the final state once.
            selectedIds.retainAll(items.map { it.id })
            // allSelected becomes false as soon as any loaded item's id is missing from the set.
            for (item in items) {
                if (selectedIds.contains(item.id)) {
                    selectedIds.add(item.id)
                } else {
                    selectedIds.remove(item.id)
                    allSelected = false
                }
            }
            interactionListener?.onSelectionChanged(allSelected)
            interactionListener?.onSelectedCountChanged(selectedIds.size)
        }
        else{
            // With no items, nothing counts as all selected, and the count is whatever ids remain,
            // because no trimming happens on this path.
            interactionListener?.onSelectionChanged(false)
            interactionListener?.onSelectedCountChanged(selectedIds.size)
        }
    }

    fun resetSelection() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    interface InteractionListener {
        fun onSelectionChanged(allSelected: Boolean)
        fun onSelectedCountChanged(count: Int)
    }
}
