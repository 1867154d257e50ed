/*
 * Shows a course feedback card and turns a tap on its call-to-action into a one-time selection.
 * bind reads the CourseFeedbackModel from the card and fills the texts, images and CTA colors.
 * onClick looks the same model up again in the shared cards list by adapter position, marks it
 * selected, reports it through courseFeedbackUpdater and then follows the CTA deeplink. Because
 * the flag is set on the model in that list, a rebind of the item draws the selected colors and
 * further taps do nothing.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import com.google.gson.JsonObject

class CourseFeedbackViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val cards: ArrayList<DynamicCardsModel>,
    private val courseFeedbackUpdater: (Int, CourseFeedbackModel) -> Unit
) : BaseCardViewHolder(itemView, viewType, mContext), View.OnClickListener {

    init {
        ctaLayout?.setOnClickListener(this)
    }
    override fun bind(dynamicCard: DynamicCardsModel) {
        // A null payload returns before any view is touched, so the views keep whatever an earlier
        // bind put in them.
        val data = dynamicCard.data?.data as CourseFeedbackModel? ?: return

        setTitle(data.title)
        bindViewAll(data.viewAll)
        heading?.text = data.heading
        subheading?.text = data.subHeading
        headingOne?.text = data.heading1
        ViewUtils.loadImage(image, data.imageUrl, null)
        val ctaData = data.cta
        ViewUtils.loadImage(ctaIcon, ctaData?.icon, null)
        cta?.text = ctaData?.text
        // cta and ctaIcon are forced non-null here, so the layout must provide both; selected and
        // unselected states each pass one color twice.
        if (data.selectedValue) {
            ViewUtils.setTextColor(cta!!,"#008DEA","#008DEA")
            ViewUtils.setImageTint(ctaIcon!!,"#008DEA","#008DEA")
        }else{
            ViewUtils.setTextColor(cta!!,"#999999","#999999")
            ViewUtils.setImageTint(ctaIcon!!,"#999999","#999999")
        }

    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        when (view.id) {
            R.id.ll_cta -> {
                // A detached holder reports NO_POSITION (-1), which would otherwise index cards
                // out of range.
                if (adapterPosition == RecyclerView.NO_POSITION) return
                val dynamicCard = cards[adapterPosition]
                val data = dynamicCard.data?.data as CourseFeedbackModel?
                if (data != null) {
                    // An already selected card ignores taps, so the updater and deeplink fire once
                    // per model.
                    if (data.selectedValue){
                        return
                    }
                    data.selectedValue = true
                    courseFeedbackUpdater(adapterPosition, data)
                    val ctaData = data.cta
                    if (ctaData != null) {
                        val deeplink = ctaData.deeplink
                        if (deeplink != null) {
                            val variables = JsonObject()
                            // The deeplink's variables are replaced, not merged, with {"value":
                            // true}.
                            variables.addProperty("value", true)
                            deeplink.variables = variables
                            DeeplinkNavigator.navigate(mContext, deeplink, null)
                        }
                    }

                }
            }
        }
    }

}
