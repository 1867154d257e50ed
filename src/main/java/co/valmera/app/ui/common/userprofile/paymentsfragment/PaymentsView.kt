/*
 * Contract for a screen that renders one payments response, which may be null.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.model.studentprofile.payments.PaymentsTabResponse
import co.valmera.app.ui.base.MvpView

interface PaymentsView : MvpView {
    fun showPayments(data: PaymentsTabResponse.Data.ResponseData?)
}
