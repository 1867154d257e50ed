/*
 * Shows each game of the list as a row with its title and a picture that ViewUtils loads from the
 * game's image URL. Rows are read by position from the list passed in, and the count is the list's
 * size.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.gamesListing.GameItem
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/** The games of the games picker: each game's picture and title. */
class GamesAdapter(
    private val mContext: Context,
    private val games: ArrayList<GameItem>
) : RecyclerView.Adapter<GamesAdapter.GameViewHolder>() {

    /**
     * setTitle stores the title here; binding a row does not read it.
     */
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_game, parent, false))

    /**
     * course_placeholder is passed to ViewUtils together with the image URL.
     */
    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        holder.title.text = games[position].title
        ViewUtils.loadImage(holder.image, games[position].imageUrl, R.drawable.course_placeholder)
    }

    override fun getItemCount(): Int = games.size

    /**
     * Both views are looked up once, when the holder is made.
     */
    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_image)
        val title: TextView = itemView.findViewById(R.id.item_title)
    }
}
