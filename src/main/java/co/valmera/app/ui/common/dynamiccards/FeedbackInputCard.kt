/*
 * Lets the user type a feedback answer and submit it. Bind fills the texts from the FeedbackModel
 * and locks the field once submitted is "true". Submit writes the answer into the same model,
 * passes the model to feedbackUpdater and then opens the deeplink with the answer.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.ui.common.cards.DynamicCardsView
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonObject

/**
 * The FEEDBACK_INPUT card: a typed answer. Submit stores it in the card through feedbackUpdater and
 * sends it to the card's deeplink as "value"; a submitted answer can no longer be edited.
 */
class FeedbackInputCard(
    itemView: View,
    viewType: Int,
    mContext: Context,
    dynamicCardsView: DynamicCardsView?,
    private val feedbackUpdater: (Int, FeedbackModel) -> Unit
) : BaseCardViewHolder(itemView, viewType, mContext), View.OnClickListener {

    private var feedbackModel: FeedbackModel? = null

    init {
        submitFeedback?.setOnClickListener(this)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val data = dynamicCard.data?.data as FeedbackModel?
        feedbackModel = data
        setTitle(data?.title)
        bindViewAll(data?.viewAll)
        heading?.text = data?.heading
        subheading?.text = data?.subHeading
        feedbackInput?.setText(data?.selectedValue)
        // Only the exact string "true" counts as submitted; null or any other value leaves the
        // card editable.
        val submitted = data?.submitted == "true"
        feedbackInput?.isEnabled = !submitted
        submitFeedback?.visibility = if (submitted) View.GONE else View.VISIBLE
    }

    /**
     * Nothing happens before the first bind or when the answer is blank.
     */
    override fun onClick(view: View?) {
        val data = feedbackModel ?: return
        val answer = feedbackInput?.text?.toString()
        if (answer.isNullOrBlank()) return
        data.selectedValue = answer
        data.submitted = "true"
        // The field and button change only when the card is bound again, since this method does
        // not touch them itself.
        feedbackUpdater(adapterPosition, data)
        // The deeplink's variables are replaced by an object holding only "value".
        data.deeplink?.let { deeplink ->
            deeplink.variables = JsonObject().apply { addProperty("value", answer) }
            DeeplinkNavigator.navigate(mContext, deeplink, null)
        }
    }
}
