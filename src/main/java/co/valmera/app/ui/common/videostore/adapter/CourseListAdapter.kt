/*
 * Shows a scrollable list of course cards and reports a tap on a card to the supplied listener.
 * The adapter reads directly from the list it is given and changes that same list through
 * clearCourses and addCourses, each followed by a full refresh. RecyclerView calls
 * onCreateViewHolder, which inflates the single card layout and caches its child views in
 * CourseViewHolder. It then calls onBindViewHolder, which passes the holder to bindCourse to fill
 * in price, purchase state, label, likes and tag for that row's course.
 */
package co.valmera.app.ui.common.videostore.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class CourseListAdapter(context: Context, courseList: ArrayList<CourseBaseModel>, private val clickListener: OnCourseClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the list object the caller passed in, not a copy, so clearCourses and addCourses
     * also change the caller's list. The setter is private and nothing here sets it to null, which
     * the !! in getItemCount and bindCourse relies on.
     */
    var courseList: ArrayList<CourseBaseModel>? = courseList
        private set

    /**
     * This refers to the same list instance as courseList, so any clear or addAll shows through
     * both references.
     */
    private var courseListCopy: ArrayList<CourseBaseModel>? = courseList

    private var mContext: Context = context
    private var inflater: LayoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * The cast holds because inflateViewHolder is the only place holders are created. viewType is
     * ignored, since every row uses the same layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCourse(holder as CourseViewHolder, position)
    }

    override fun getItemCount(): Int {
        return courseList!!.size
    }

    /**
     * This empties the list in place rather than replacing it, then redraws every row.
     */
    fun clearCourses() {
        courseList?.clear()
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored with no refresh. Otherwise the courses are added to the end,
     * duplicates included, and every row is rebound.
     */
    fun addCourses(courseList: ArrayList<CourseBaseModel>?) {
        if(courseList!=null) {
            this.courseList?.addAll(courseList)
            notifyDataSetChanged()
        }
    }

    interface OnCourseClickListener{
        fun onCourseClick(course: CourseBaseModel)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the card itself. The parent is passed
     * only so the layout params resolve against it.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = inflater.inflate(R.layout.item_video_store_course, parent, false)
        return CourseViewHolder(view)
    }

    /**
     * Holders are recycled, so this must set or reset every view it can change. Any view left
     * untouched would keep the state of whichever course was bound to the holder before.
     */
    fun bindCourse(holder: CourseViewHolder, position: Int) {
        val course: CourseBaseModel = courseList!![position]
        ViewUtils.loadImageWithPlaceholder(holder.thumbnail, course.thumbnail, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course))
        // Everything the later branches may show is hidden first. Only the branches that apply
        // turn their views back on.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedText.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE
        // Only the value 1 dims the card. Any other value, including 0, restores full opacity,
        // which undoes the dimming left by a faded course recycled into this holder.
        if(course.faded == 1){
            holder.itemView.alpha = 0.6f
        }
        else{
            holder.itemView.alpha = 1f
        }
        holder.title.text = course.name
        // The description is emptied when the course has none.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.description.text = course.courseDescription + "\n"
        } else {
            holder.description.text = ""
        }
        holder.newLabel.visibility = if (course.isNew == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE

        // This text is filled in on every bind, while its layout stays hidden from the reset
        // above.
        holder.freeContentText.text = String.format("%d Free Content inside", course.freeResources)

        // %.0f prints the price with no decimals, for example 1299.0 becomes "1299", between the
        // rupee symbol string and "/-".
        holder.price.text = "${mContext.getString(R.string.rupee_symbol)} ${String.format("%.0f", course.price)}/-"

        // The discount is an absolute amount, not a percentage. Exactly 0 counts as no discount.
        if (course.discount == 0f) {
            holder.discountPrice.visibility = View.GONE
            holder.discount.visibility = View.GONE
            // Without a discount the price ends up without strike-through
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.price.paintFlags = holder.price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            holder.discountPrice.visibility = View.VISIBLE
            holder.discount.visibility = View.VISIBLE
            holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Both texts are set even when hidden. With price 1000 and discount 200, this shows the
        // symbol, then "800/-", and the next line gives "20.0% OFF".
        holder.discountPrice.text = "${mContext.getString(R.string.rupee_symbol)} ${String.format("%.0f", course.price - course.discount)}/-"
        holder.discount.text = "${String.format("%.1f", course.discount / course.price * 100)}% OFF"
        // The value -1 skips the whole purchase block, leaving the price details, purchased text
        // and caution all hidden by the reset.
        if(course.isPurchased != -1 ){
            if (course.isPurchased == AppConstants.YesNo.NO.value) {
                // This requires isGlobal to be exactly 1 and isReselling to be null or anything
                // except -1. If either fails, the price details layout is shown instead of the
                // "View Price Details" text.
                if ((course.isReselling == null || course.isReselling != -1) && course.isGlobal == 1) {
                    holder.purchasedText.text = "View Price Details"
                    holder.purchasedText.visibility = View.VISIBLE
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.YesNo.YES.value) {
                holder.purchasedText.visibility = View.VISIBLE
                holder.purchasedText.text = "Start Learning"
                // The expiry caution appears only for a non-lifetime purchase with a non-empty
                // expiresAt.
                if (course.isLifetime == AppConstants.YesNo.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    // expiresAt is parsed with the pattern from the date_format_Z_gmt resource and
                    // then reformatted with the day/month/year slash pattern. Locale.ENGLISH keeps
                    // both patterns independent of the device language. SimpleDateFormat.parse
                    // throws ParseException on text that does not match.
                    val dateString = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_Z_gmt), Locale.ENGLISH).parse(course.expiresAt)
                    val dateFormat = SimpleDateFormat(holder.itemView.context.getString(R.string.date_format_day_month_year_slash), Locale.ENGLISH)
                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCautionText.text = "Your course is ending on ${dateFormat.format(dateString)}. Finish soon."
                }
            }
        }
        // The label needs non-empty text. Its icon is optional and is hidden when iconUrl is
        // empty.
        if(course.label != null && course.label?.let { !TextUtils.isEmpty(it.text) } == true){
            if( course.label?.let { !TextUtils.isEmpty(it.iconUrl) } == true){
                holder.labelImage.visibility = View.VISIBLE
                ViewUtils.loadIcon(holder.labelImage,course.label?.iconUrl,null)
            }
            else{
                holder.labelImage.visibility = View.GONE
            }
            holder.labelLayout.visibility = View.VISIBLE
            // A missing or malformed bgColor keeps the label's own amber.
            ViewUtils.setDrawableColor(holder.labelLayout.background, ViewUtils.parseColor(course.label?.bgColor, "#FFC107"))
            holder.labelText.text = course.label?.text
            ViewUtils.setTextColor(holder.labelText,course.label?.color,"#DE000000")
        }
        else{
            holder.labelLayout.visibility = View.GONE
        }
        // The likes row is hidden when the value is empty or exactly the string "0". Any other
        // string, such as "00", is shown as is.
        if(course.likes != null && course.likes?.let { !TextUtils.isEmpty(it.value) } == true && course.likes?.value != "0"){
            holder.likeStatusLayout.visibility = View.VISIBLE
            holder.likesValue.text = course.likes?.value
            ViewUtils.loadImageWithPlaceholder(holder.likesIcon, course.likes?.icon, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_like_placeholder))
        }
        else{
            holder.likeStatusLayout.visibility = View.GONE
        }
        // The left tag needs non-empty text. Its text background and its triangle both take the
        // same bgColor, so the two parts match.
        if(course.tag != null && course.tag?.let { !TextUtils.isEmpty(it.text) }  == true){
            holder.leftLabelLayout.visibility = View.VISIBLE
            holder.leftLabelText.text = course.tag?.text
            // A tag that omits its colours, or gives malformed ones, takes the defaults of the
            // course carousel's tags.
            ViewUtils.setTextColor(holder.leftLabelText, course.tag?.color, "#ffffff")
            ViewUtils.setBackgroundColor(holder.leftLabelText, course.tag?.bgColor, "#FF5454")
            holder.leftLabelTriangle.setColorFilter(ViewUtils.parseColor(course.tag?.bgColor, "#FF5454"))
        }
        else{
            holder.leftLabelLayout.visibility = View.GONE
        }
        // A new listener replaces the old one on every bind, so a tap reports the course bound
        // most recently to this holder.
        holder.mainLayout.setOnClickListener {
            clickListener.onCourseClick(course)
        }
    }


    /**
     * Each view is looked up once, when the holder is created, and reused on every bind. The !!
     * makes creation fail at once if the layout lacks any of these ids.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)!!
        val newLabel = itemView.findViewById<TextView>(R.id.tv_new)!!
        val title = itemView.findViewById<TextView>(R.id.tv_title)!!
        val description = itemView.findViewById<TextView>(R.id.tv_description)!!
        val discountPrice = itemView.findViewById<TextView>(R.id.tv_disc_price)!!
        val price = itemView.findViewById<TextView>(R.id.tv_price)!!
        val priceFromWeb = itemView.findViewById<TextView>(R.id.tv_price_from_web)!!
        val discount = itemView.findViewById<TextView>(R.id.tv_discount)!!
        val freeContentLayout = itemView.findViewById<View>(R.id.ll_free_content)!!
        val freeContentText = itemView.findViewById<TextView>(R.id.tv_free_content)!!
        val purchasedText = itemView.findViewById<TextView>(R.id.tv_purchased)!!
        val priceDetailsLayout = itemView.findViewById<View>(R.id.ll_price_details)!!
        val courseEndCautionLayout = itemView.findViewById<LinearLayout>(R.id.ll_course_end_caution)!!
        val courseEndCautionText = itemView.findViewById<TextView>(R.id.tv_course_end_caution)!!
        val leftLabelLayout = itemView.findViewById<LinearLayout>(R.id.ll_left_label)!!
        val leftLabelText = itemView.findViewById<TextView>(R.id.tv_left_label)!!
        val leftLabelTriangle = itemView.findViewById<ImageView>(R.id.iv_left_label_triangle)!!
        val mainLayout =  itemView.findViewById<RelativeLayout>(R.id.rv_main)!!
        val labelLayout =  itemView.findViewById<LinearLayout>(R.id.llLabel)!!
        val labelImage =  itemView.findViewById<ImageView>(R.id.ivLabelImage)!!
        val labelText =  itemView.findViewById<TextView>(R.id.tvLabel)!!
        val likesValue = itemView.findViewById<TextView>(R.id.tv_likes_value)!!
        val likesIcon = itemView.findViewById<ImageView>(R.id.iv_likes_icon)!!
        val likeStatusLayout = itemView.findViewById<LinearLayout>(R.id.ll_like_status)!!
    }
}
