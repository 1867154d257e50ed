/*
 * Bottom sheet whose content view is inflated from a layout and wired to caller-supplied
 * callbacks. The All checkbox reports its new checked state, Show more calls showAll and hides
 * itself, and Apply dismisses the sheet before calling apply. The caller owns the batch adapter
 * and keeps the All box and the Apply count in step by calling setAllSelected and
 * setSelectedCount.
 */
package co.valmera.app.ui.common.userprofile.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A profile page's batch filter: "All batches", the [batches] list (five rows until "Show more")
 * and Apply. The list's adapter reports through [setAllSelected] and [setSelectedCount].
 */
class BatchFilterSheet(
    context: Context,
    batches: RecyclerView.Adapter<*>,
    batchCount: Int,
    selectAll: (Boolean) -> Unit,
    showAll: () -> Unit,
    apply: () -> Unit
) : BottomSheetDialog(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.layout_profile_batch_filter, null)
    private val allView = view.findViewById<CheckBox>(R.id.cb_all_batches)
    private val applyView = view.findViewById<TextView>(R.id.tv_apply)

    init {
        allView.setOnClickListener { selectAll(allView.isChecked) }
        view.findViewById<RecyclerView>(R.id.rv_batch_filter).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = batches
        }
        view.findViewById<View>(R.id.tv_show_more).apply {
            // Show more appears only when batchCount exceeds five: 6 batches show it, 5 do not.
            visibility = if (batchCount > 5) View.VISIBLE else View.GONE
            setOnClickListener {
                showAll()
                visibility = View.GONE
            }
        }
        applyView.setOnClickListener {
            // Dismissal comes first, so apply runs with the sheet already closing.
            dismiss()
            apply()
        }
        setContentView(view)
    }

    fun setAllSelected(isAllSelected: Boolean) {
        allView.isChecked = isAllSelected
    }

    fun setSelectedCount(count: Int) {
        applyView.text = context.getString(R.string.userprofile_apply_count, count)
    }
}
