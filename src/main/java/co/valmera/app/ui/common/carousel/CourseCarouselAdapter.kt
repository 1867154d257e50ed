/*
 * Fills a horizontal list of course cards from carousel items. Each card shows a heading, a
 * thumbnail, optional centre and heading icons, an optional corner label and up to three emblems.
 * The RecyclerView calls onCreateViewHolder to inflate item_featured_courses_new and build a
 * holder that caches every child view and attaches its click handlers. It then calls
 * onBindViewHolder, which goes through bindItem and bindEmblem to write one item's data into those
 * views. Clicks look the item up again by the holder's current adapter position and open its
 * deeplink through DeeplinkNavigator.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardItemNew
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.DrawableUtils
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

/**
 * A null item list gives an empty carousel. cacheKey is read only by the card click, to decide
 * whether to send an analytics event.
 */
class CourseCarouselAdapter(
    private val mContext: Context,
    private val carouselItems: ArrayList<CarouselCardItemNew>?,
    private val cacheKey: String
) : RecyclerView.Adapter<CourseCarouselAdapter.CourseViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    private var title: String? = null

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) = bindItem(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Each optional part is set to either VISIBLE or GONE on every bind because holders are
     * recycled: a view left untouched would still show the icon or label of the item bound to it
     * before.
     */
    private fun bindItem(holder: CourseViewHolder, position: Int) {
        val item = carouselItems?.get(position)
        // A null heading becomes an empty string, so a recycled card does not keep the previous
        // title.
        holder.titleView.text = item?.heading ?: ""
        ViewUtils.loadImage(holder.thumbnail, item?.imgUrl,R.drawable.course_placeholder)
        if(item?.iconUrl.isNullOrEmpty()) {
            holder.centerThumb.visibility = View.GONE
        } else {
            holder.centerThumb.visibility = View.VISIBLE
            ViewUtils.loadIcon(holder.centerThumb,item?.iconUrl)
        }
        if(item?.headingIconUrl.isNullOrEmpty()) {
            holder.titleIcon.visibility = View.GONE
        } else {
            holder.titleIcon.visibility = View.VISIBLE
            ViewUtils.loadIcon(holder.titleIcon,item?.headingIconUrl)
        }
        // The corner label shows only when the item has a tag and that tag's heading is non-null.
        // A missing tag and a null heading both hide the container, but an empty heading still
        // shows it.
        item?.tag?.let {
            if(it.heading != null) {
                // tint the label triangle
                val shape = DrawableUtils.getDrawable(R.drawable.bg_left_label_triangle, mContext)
                ViewUtils.tintDrawableBackground(shape, holder.leftLabelTriangle, it.bgTriangleColor, "#FF5454")
                // show the label with its text and colours
                holder.leftLabelContainer.visibility = View.VISIBLE
                holder.leftLabelText.text = it.heading
                ViewUtils.setTextColor(holder.leftLabelText, it.color, "#ffffff")
                ViewUtils.setBackgroundColor(holder.leftLabelText, it.bgColor, "#FF5454")
            } else {
                holder.leftLabelContainer.visibility = View.GONE
            }
        } ?: run {
            holder.leftLabelContainer.visibility = View.GONE
        }
        // Each emblem slot is bound on its own, so an item may show any mix of the three, for
        // example only emblem2.
        bindEmblem(item?.emblem1, holder.labelIcon1, holder.labelText1, holder.labelContainer1)
        bindEmblem(item?.emblem2, holder.labelIcon2, holder.labelText2, holder.labelContainer2)
        bindEmblem(item?.emblem3, holder.labelIcon3, holder.labelText3, holder.labelContainer3)
    }

    /**
     * Shows the container whenever the emblem exists, then shows the text and the icon separately,
     * depending on whether each string is non-empty. A non-null emblem with neither still leaves a
     * visible, empty container. The container background is recoloured only in the text branch.
     */
    fun bindEmblem(model: EmblemModel?, iv: ImageView, tv: TextView, ll: LinearLayout) {
      model?.let {
          ll.visibility = View.VISIBLE
          if(!model.text.isNullOrEmpty()) {
              tv.visibility = View.VISIBLE
              tv.text = model.text
              ViewUtils.setTextColor(tv, model.color, "#333333")
              // set drawable
              ViewUtils.setDrawableColor(ll.background, ViewUtils.parseColor(model.bgColor, "#FFFFFF"))
          } else {
              tv.visibility = View.GONE
          }
          if(!model.icon.isNullOrEmpty()) {
              iv.visibility = View.VISIBLE
              ViewUtils.loadImage(iv, model.icon, null)
          } else {
              iv.visibility = View.GONE
          }
      } ?: run {
          ll.visibility = View.GONE
      }
    }

    /**
     * Returns 0 for a null list, so bind is never called in that case.
     */
    override fun getItemCount(): Int = carouselItems?.size ?: 0

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Inner, so its listeners can read carouselItems, mContext and cacheKey from the adapter. The
     * listeners are attached once per holder in init, not on each bind, so they look up the item
     * by adapterPosition at tap time instead of holding the item that was bound.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_heading)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val leftLabelContainer: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleIcon: ImageView = itemView.findViewById(R.id.iv_title_icon)
        val centerThumb: ImageView = itemView.findViewById(R.id.iv_center_thumb)
        val labelContainer1: LinearLayout = itemView.findViewById(R.id.ll_label_container1)
        val labelIcon1: ImageView = itemView.findViewById(R.id.iv_label_1)
        val labelText1: TextView = itemView.findViewById(R.id.tv_label_1)
        val labelContainer2: LinearLayout = itemView.findViewById(R.id.ll_label_container2)
        val labelIcon2: ImageView = itemView.findViewById(R.id.iv_label_2)
        val labelText2: TextView = itemView.findViewById(R.id.tv_label_2)
        val labelContainer3: LinearLayout = itemView.findViewById(R.id.ll_label_container3)
        val labelIcon3: ImageView = itemView.findViewById(R.id.iv_label_3)
        val labelText3: TextView = itemView.findViewById(R.id.tv_label_3)
        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while the holder is detached or its item was
                // just removed, so a tap during such a change is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                carouselItems?.get(adapterPosition)?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.navigate(mContext, deeplink, null)
                }
                // The match ignores case, so a key such as "CourseFreeVideos_home" also logs the
                // event. It runs after navigation and whether or not the item has a deeplink.
                if(cacheKey.startsWith("coursefreevideos", true)) {
                    val property = HashMap<String, String>()
                    property["ACTION"] = "Free video click"
                    AnalyticsTracker.trackEvent(mContext, property)
                }
            }
            // Only the third emblem's container gets its own listener here, and it opens that
            // emblem's deeplink rather than the card's.
            labelContainer3.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                carouselItems?.get(adapterPosition)?.emblem3?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.navigate(mContext, deeplink)
                }
            }
            // Giving the heading icon its own listener makes it consume its taps. A tap there
            // opens headingIconDeeplink and does not run the card listener or its analytics event.
            titleIcon.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                carouselItems?.get(adapterPosition)?.headingIconDeeplink?.let { deeplink ->
                    DeeplinkNavigator.navigate(mContext, deeplink)
                }
            }
        }
    }

    /**
     * viewType is ignored, so every card uses the same layout. attachToRoot is false because the
     * RecyclerView adds the view itself.
     */
    private fun createItemViewHolder(parent: ViewGroup, type: Int): CourseViewHolder {
        val view = inflater.inflate(R.layout.item_featured_courses_new, parent, false)
        return CourseViewHolder(view)
    }
}
