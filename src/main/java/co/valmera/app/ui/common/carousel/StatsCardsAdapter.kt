/*
 * Shows each figure of a stats card as a row, with its value in the upper text and its label in
 * the lower one. A null list counts as zero rows.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.StatsCard.StatItem
import co.nick.jcdwb.R

/** The figures of a stats card, each over its label. A null list shows none. */
class StatsCardsAdapter(
    private val mContext: Context,
    private val cards: ArrayList<StatItem>?,
    private val userType: Int
) : RecyclerView.Adapter<StatsCardsAdapter.StatViewHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_stat_card, parent, false))

    override fun onBindViewHolder(holder: StatViewHolder, position: Int) {
        // Bound only while the list is present, because a null list gives a count of 0.
        holder.value.text = cards?.get(position)?.value
        holder.label.text = cards?.get(position)?.label
    }

    override fun getItemCount(): Int = cards?.size ?: 0

    class StatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The value goes into item_title and the label into item_text.
         */
        val value: TextView = itemView.findViewById(R.id.item_title)
        val label: TextView = itemView.findViewById(R.id.item_text)
    }
}
