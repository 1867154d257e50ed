/*
 * Binds a list of batch rows to RecyclerView items, each inflated from one layout and given the
 * edit flag fixed at construction. setItems replaces the held rows and redraws them all. The
 * listener is handed to each row at bind time, so it should be set before rows are bound; rows
 * bound earlier keep a null listener until they are rebound.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.nick.jcdwb.R

class BatchProgressAdapter constructor(private val canEdit: Boolean) :
    RecyclerView.Adapter<BatchProgressViewHolder>() {

    private val items: ArrayList<BatchProgressModel> = ArrayList(0)
    private var listener: BatchProgressAdapterListener? = null

    override fun onBindViewHolder(holder: BatchProgressViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchProgressViewHolder {
        return BatchProgressViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_user_profile_batch_item, parent, false), canEdit
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list
     * show only after another call.
     */
    fun setItems(batches: ArrayList<BatchProgressModel>) {
        items.clear()
        items.addAll(batches)
        notifyDataSetChanged()
    }

    fun setListener(listener: BatchProgressAdapterListener) {
        this.listener = listener
    }

    interface BatchProgressAdapterListener {
        fun onBatchSelected(isEditable: Boolean, batchCode: String)
        fun onBatchOptionsClicked(batchId: Int, batchCode: String, active: Int, batchCreated: String)
    }
}
