/*
 * Shows a multiple-choice feedback card whose options sit in a horizontal list, and sends the
 * chosen options on submit. bind builds a FeedbackOptionsAdapter over the model's options and
 * passes updateModel as its callback. updateModel writes each changed option back into the model
 * in the shared cards list and reports it through feedbackUpdater. The submit button shows only
 * while at least one option is selected and nothing has been submitted yet. onClick joins the
 * selected option ids into selectedValue, reports the model and opens its deeplink with that
 * value.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.FeedbackOptionsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.carousel.FeedbackOptionsAdapter
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R
import com.google.gson.JsonObject

class FeedbackViewHolder(
        itemView: View,
        viewType: Int,
        mContext: Context,
        private val feedbackUpdater: (Int, FeedbackModel) -> Unit,
        private val cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext), View.OnClickListener {


    init {
        // Spacing and the layout manager are set once per holder, since adding the decoration in
        // bind would stack another one on each rebind.
        val spaceWidth = mContext.resources.getDimension(R.dimen.ayp_8dp).toInt()
        val itemDecoration: RecyclerView.ItemDecoration = SpacingItemDecoration(spaceWidth, 0)

        recyclerView?.addItemDecoration(itemDecoration)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        submitFeedback?.setOnClickListener(this)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as FeedbackModel? ?: return

        setTitle(data.title)
        heading?.text = data.heading
        subheading?.text = data.subHeading

        val selectedCount = data.options?.count { it.isSelected } ?: 0

        // A new adapter is made on every bind; the last argument is true once selectedValue is
        // non-empty, that is, after a submit.
        val feedbackOptionsAdapter = FeedbackOptionsAdapter(
                mContext, data.options,
                ::updateModel, selectedCount, data.maxSelection, data.selectedValue.isNullOrEmpty().not()
        )

        recyclerView?.adapter = feedbackOptionsAdapter

        // With two options selected and selectedValue null the button shows; once selectedValue is
        // set, say "3,5", it stays hidden.
        if (selectedCount > 0 && data.selectedValue.isNullOrEmpty()) {
            submitFeedback?.visibility = View.VISIBLE
        } else {
            submitFeedback?.visibility = View.GONE
        }

    }

    private fun updateModel(index: Int, option: FeedbackOptionsModel) {
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val dynamicCard = cards[adapterPosition]
        val data = dynamicCard.data?.data as FeedbackModel
        // index is the option's position within options; null options skip the write, but
        // feedbackUpdater is still called.
        data.options?.set(index, option)
        feedbackUpdater(adapterPosition, data)
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }

        when (view.id) {
            R.id.tv_submit_feedback -> {
                if (adapterPosition == RecyclerView.NO_POSITION) return
                val dynamicCard = cards[adapterPosition]
                val data = dynamicCard.data?.data as FeedbackModel?
                if (data != null) {
                    // Selected ids 2 and 7 give "2,7"; no selected options give "", and null
                    // options give null.
                    val selectedValue = data.options?.filter { it.isSelected }?.map { it.id }?.joinToString(",")
                    data.selectedValue = selectedValue
                    feedbackUpdater( adapterPosition,data)
                    val deeplink = data.deeplink
                    if (deeplink != null) {
                        val variables = JsonObject()
                        // The joined ids replace any existing deeplink variables under the key
                        // "value".
                        variables.addProperty("value", selectedValue)
                        deeplink.variables = variables
                        DeeplinkNavigator.navigate(mContext, deeplink, null)
                    }

                }
            }
        }
    }

}
