/*
 * Lists a feedback card's choices and keeps a running count of selected ones, so a tap cannot
 * select more than maxSelection. A valid tap flips the option's isSelected in the caller's list,
 * rebinds that row and then calls onOptionChanged with its position. The count starts from the
 * selectedCount passed in, so the caller must pass the number already selected in options.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel
import co.nick.jcdwb.R

/**
 * The choices of a feedback card. A tap selects or clears a choice, up to [maxSelection] at once,
 * and reports it through [onOptionChanged]; once the answer is submitted the choices stay as they are.
 */
class FeedbackOptionsAdapter(
    private val mContext: Context,
    private val options: MutableList<FeedbackOptionsModel>?,
    private val onOptionChanged: (Int, FeedbackOptionsModel) -> Unit,
    private var selectedCount: Int,
    private val maxSelection: Int,
    private val alreadySubmitted: Boolean
) : RecyclerView.Adapter<FeedbackOptionsAdapter.OptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_option, parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // A null list gives a count of zero, so this return is only a guard.
        val option = options?.get(position) ?: return
        holder.text.text = option.text
        holder.text.isSelected = option.isSelected
    }

    override fun getItemCount(): Int = options?.size ?: 0

    /**
     * Inner, so the click listener can read the adapter's options, count and limits.
     */
    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.item_text)

        init {
            itemView.setOnClickListener {
                // While the row has no adapter position, getOrNull returns null and the tap does
                // nothing.
                val option = options?.getOrNull(adapterPosition) ?: return@setOnClickListener
                // Example with maxSelection 2 and selectedCount 2: a tap on an unselected choice
                // is ignored, while a tap on a selected one clears it and the count drops to 1. A
                // submitted answer ignores every tap.
                if (alreadySubmitted || (!option.isSelected && selectedCount >= maxSelection)) return@setOnClickListener
                option.isSelected = !option.isSelected
                selectedCount += if (option.isSelected) 1 else -1
                notifyItemChanged(adapterPosition)
                onOptionChanged(adapterPosition, option)
            }
        }
    }
}
