/*
 * Fetches a profile's payments on the io scheduler and delivers the inner response data to the
 * attached view on the ui scheduler; failures go to handleError. A null userId is sent as -1, and
 * nothing is shown if no view is attached.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PaymentsPresenterImpl<V : PaymentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PaymentsPresenter<V> {

    override fun loadPayments(userId: Int?, tabCategory: Int?) {
        compositeDisposable.add(
            dataManager.apiService.getProfilePayments(userId ?: -1, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ mvpView?.showPayments(it.data?.responseData) }, { handleError(it) })
        )
    }
}
