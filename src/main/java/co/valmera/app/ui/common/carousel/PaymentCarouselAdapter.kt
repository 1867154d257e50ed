/*
 * Shows each payment carousel entry as a row with its heading over its subheading. A null list
 * counts as zero rows, so rows are bound only for a list that is present.
 */
package co.valmera.app.ui.common.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselItem
import co.nick.jcdwb.R

/** The entries of a payment carousel card. A null list shows none. */
class PaymentCarouselAdapter(
    private val mContext: Context,
    private val items: ArrayList<PaymentCarouselItem>?
) : RecyclerView.Adapter<PaymentCarouselAdapter.ItemViewHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_payment_carousel, parent, false))

    /**
     * The safe calls only matter for a null list, and then getItemCount returns 0, so this is
     * never reached.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.heading.text = items?.get(position)?.heading
        holder.text.text = items?.get(position)?.subHeading
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * The heading goes into item_title and the subheading into item_text.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.item_title)
        val text: TextView = itemView.findViewById(R.id.item_text)
    }
}
