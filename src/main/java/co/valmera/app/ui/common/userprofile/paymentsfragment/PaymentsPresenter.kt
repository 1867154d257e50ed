/*
 * Contract for loading a profile's payments tab into its view.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.ui.base.MvpPresenter

interface PaymentsPresenter<V : PaymentsView> : MvpPresenter<V> {
    fun loadPayments(userId: Int?, tabCategory: Int?)
}
