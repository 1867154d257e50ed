/*
 * Shows each video of the list as a row inflated from itemLayout, with its title and a thumbnail
 * that ViewUtils loads from the video's URL. The adapter only reads the list, by position at bind
 * time.
 */
package co.valmera.app.ui.common.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.kycVideos.VideoItem
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/** The videos of a video list card, each in [itemLayout] (the sideways or the stacked item). */
class VideosAdapter(
    private val mContext: Context,
    private val videos: ArrayList<VideoItem>,
    @LayoutRes private val itemLayout: Int
) : RecyclerView.Adapter<VideosAdapter.VideoViewHolder>() {

    /**
     * Every row uses the same itemLayout, so one adapter serves whichever layout the card passes
     * in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VideoViewHolder(LayoutInflater.from(mContext).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.title.text = videos[position].title
        // course_placeholder is passed to ViewUtils together with the thumbnail URL.
        ViewUtils.loadImage(holder.thumbnail, videos[position].thumbnailUrl, R.drawable.course_placeholder)
    }

    override fun getItemCount(): Int = videos.size

    /**
     * Both views are looked up once, when the holder is made; the fields are non-null, so a layout
     * without item_image or item_title fails here.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.item_image)
        val title: TextView = itemView.findViewById(R.id.item_title)
    }
}
