/*
 * Lists menu entries in a RecyclerView, one inflated row per entry showing its text, an optional
 * icon at the start of the text and the entry's click listener on the whole row. The framework
 * callbacks only forward to the public createHolder and bindHolder, which can also be called
 * directly. Icons are resolved through DrawableUtils with the adapter's own context rather than
 * the parent's.
 */
package co.valmera.app.ui.common.youtube.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.DrawableUtils
import co.nick.jcdwb.R

class YoutubeMenuAdapter(private val context: Context, private val menuItems: List<MenuItem>) : RecyclerView.Adapter<YoutubeMenuAdapter.MenuViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ayp_menu_item, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun bindHolder(holder: MenuViewHolder, position: Int) {
        // Rebinding replaces any listener left from the row's previous entry.
        holder.rootView.setOnClickListener(menuItems[position].clickListener)
        holder.titleView.text = menuItems[position].text
        val icon = menuItems[position].icon
        // A null icon clears any drawable a recycled row showed.
        if (icon != null) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(icon, context), null, null, null)
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val titleView: TextView = itemView.findViewById(R.id.text)
    }
}
