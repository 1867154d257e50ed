/*
 * Restyles a coupon apply button after each edit of a text field. When the text equals the coupon
 * code given at construction, the button takes the model's label link text and colour. Otherwise
 * it reverts to "APPLY", logs an analytics event through the fragment's activity, and is coloured
 * by whether the field is empty.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.data.analytics.AnalyticsTracker2
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R

class CouponCodeWatcher(
    private val applyButton: TextView,
    private val couponCode: String,
    private val model: CourseCouponsModel,
    private val fragment: CourseCouponsFragment,
    private val flag: Boolean,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // The match is exact and case-sensitive, and a null Editable becomes the string "null"
        // here.
        if (s.toString().contentEquals(couponCode)) {
            applyButton.text = model.data?.label?.linkText
            ViewUtils.setTextColor(applyButton, model.data?.label?.linkTextColor, "#009AE0")
        }
        else {
            applyButton.text = "APPLY"
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code apply"
                map["couponCode"] = model.data?.label?.code.toString()

                // This runs on every non-matching edit, so typing a six-character code sends five
                // events before the last keystroke matches; requireActivity throws if the fragment
                // is detached, and the catch absorbs that.
                AnalyticsTracker2.trackEvent(fragment.requireActivity(), map)
            }
            catch (e:Exception) {

            }

            // The button is blue whenever anything is typed and turns gray once the field is
            // cleared.
            if (s.toString() != "")
                applyButton.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.intercom_composer_blue))
            else
                applyButton.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.gray))
        }
    }

    /**
     * Only the after-change hook does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
