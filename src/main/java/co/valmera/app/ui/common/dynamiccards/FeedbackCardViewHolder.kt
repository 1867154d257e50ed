package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.RatingBar
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.BaseCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.nick.jcdwb.R
import com.google.gson.JsonObject

/**
 * Card with a rating bar and a submit button; rating and submit state live in the FeedbackModel
 * inside the cards list and are pushed back through updateFeedbackModel.
 */
class FeedbackCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val updateFeedbackModel: (cardPosition: Int, updatedFeedbackModel: FeedbackModel)-> Unit,
    private val cards: ArrayList<DynamicCardsModel>
) : BaseCardViewHolder(itemView, viewType, mContext), View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    init {
        ratingBar = itemView.findViewById(R.id.ratingBar)
        ratingBar?.onRatingBarChangeListener = this
        submitFeedback?.setOnClickListener(this)
    }

    override fun bind(dynamicCard: DynamicCardsModel) {
        val feedbackModel = dynamicCard.data?.data as FeedbackModel?
        setTitle(feedbackModel?.title)
        bindViewAll(feedbackModel?.viewAll)
        heading?.text = feedbackModel?.heading
        subheading?.text = feedbackModel?.subHeading
        // With a stored rating the bar is restored and submit shown; with none, submit stays
        // hidden until the user rates.
        if (feedbackModel?.selectedValue.isNullOrEmpty().not()) {
            // A non-empty selectedValue that is not a number makes toFloat throw here.
            ratingBar?.rating = feedbackModel?.selectedValue?.toFloat() ?: 0f
            ratingBar?.isEnabled = true
            submitFeedback?.visibility = View.VISIBLE
        } else {
            // The bar is emptied without the listener, so no rating is written to this card.
            ratingBar?.onRatingBarChangeListener = null
            ratingBar?.rating = 0f
            ratingBar?.onRatingBarChangeListener = this
            ratingBar?.isEnabled = true
            submitFeedback?.visibility = View.GONE
        }
        // The text and colour are reset on every bind so a recycled view that showed "Submitted"
        // grey returns to the active state.
        submitFeedback?.setText(R.string.cards_submit)
        submitFeedback?.setTextColor(Color.parseColor("#008DEA"))
        // submitted is compared as the string "true", so any other value, including null, leaves
        // the card editable.
        if(feedbackModel?.submitted == "true"){
            submitFeedback?.text = "Submitted"
            ratingBar?.isEnabled = false
            submitFeedback?.setTextColor(Color.parseColor("#666666"))
        }
    }

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        // The model is read from the cards list by adapterPosition rather than from bind, so edits
        // land on the card currently shown in this holder.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val feedbackModel = cards[adapterPosition].data?.data as FeedbackModel?
        feedbackModel?.let {
            // The rating is stored as text, e.g. 4.0f becomes "4.0", which bind later parses back
            // with toFloat.
            it.selectedValue = rating.toString()
            updateFeedbackModel(adapterPosition, it)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_submit_feedback->{
                // The card is marked submitted before navigating, so a rebind shows it locked even
                // if it has no deeplink.
                if (adapterPosition == RecyclerView.NO_POSITION) return
                val feedbackModel = cards[adapterPosition].data?.data as FeedbackModel?
                feedbackModel?.let {
                    it.submitted = "true"
                    updateFeedbackModel(adapterPosition, it)
                    // The selected rating is sent to the deeplink as the "value" variable,
                    // replacing any variables the deeplink already had.
                    val variables = JsonObject().apply {
                        addProperty("value", it.selectedValue)
                    }
                    it.deeplink?.let {deeplinkModel->
                        deeplinkModel.variables = variables
                        DeeplinkNavigator.navigate(mContext, deeplinkModel, null)
                    }
                }
            }
        }
    }

}
