/*
 * Shows each string of the list as one line in item_text. A null list counts as zero rows, so
 * binding needs no extra check.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R

/** The lines of a text list card. A null list shows none. */
class TextListAdapter(
    private val mContext: Context,
    private val items: ArrayList<String>?
) : RecyclerView.Adapter<TextListAdapter.LineViewHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text_list, parent, false))

    /**
     * Bound only while the list is present, because a null list gives a count of 0.
     */
    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.text.text = items?.get(position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.item_text)
    }
}
