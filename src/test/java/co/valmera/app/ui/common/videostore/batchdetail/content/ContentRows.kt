package co.valmera.app.ui.common.videostore.batchdetail.content

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R

/** The row the list's ContentAdapter makes for the item named [name]. */
fun RecyclerView.row(name: String): View {
    // Every position is bound into a fresh view holder of type 0. This finds rows even when the
    // list has no laid-out children. If no name matches, first() throws.
    val adapter = adapter as ContentAdapter
    return (0 until adapter.itemCount).map { position ->
        adapter.createViewHolder(this, 0).also { adapter.bindViewHolder(it, position) }.itemView
    }.first { it.findViewById<TextView>(R.id.tv_content_name).text == name }
}

fun View.action(): Button = findViewById(R.id.btn_content_action)

fun View.state(): CharSequence = findViewById<TextView>(R.id.tv_content_state).text

/** The item counts the list has shown, one for each change of its adapter from now on. */
fun RecyclerView.countsShown(): List<Int> = ArrayList<Int>().also { counts ->
    adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        // Only onChanged is counted. Range notifications are not recorded, and the observer is
        // never removed.
        override fun onChanged() {
            counts.add(adapter!!.itemCount)
        }
    })
}
