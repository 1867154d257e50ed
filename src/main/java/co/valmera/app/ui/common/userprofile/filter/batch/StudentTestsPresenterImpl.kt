/*
 * Requests a profile's tests off the main thread and hands the response's inner data to the
 * attached view, or passes failures to handleError. A null userId is sent as -1, and the batch ids
 * go as one comma-joined string, so {3, 7} becomes "3,7".
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class StudentTestsPresenterImpl<V : StudentTestsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), StudentTestsPresenter<V> {

    override fun loadTests(userId: Int?, tabCategory: Int?, batchIds: Set<Int>) {
        compositeDisposable.add(
            dataManager.apiService.getProfileTests(userId ?: -1, tabCategory, batchIds.joinToString(","))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ mvpView?.showTests(it.data?.responseData) }, { handleError(it) })
        )
    }
}
