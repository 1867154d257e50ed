/*
 * Fetches a profile's assignments on the io scheduler and passes the answer's responseData, which
 * may be null, to the view on the ui scheduler. Failures go to handleError.
 */
package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AssignmentsPresenterImpl<V : AssignmentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AssignmentsPresenter<V> {

    override fun loadAssignments(userId: Int?, tabCategory: Int?, batchIds: Set<Int>) {
        // A null userId is sent as -1. The batch ids are joined into one comma-separated string,
        // so a set of 3 and 7 gives "3,7" in the set's order, and an empty set gives an empty
        // string.
        compositeDisposable.add(
            dataManager.apiService.getProfileAssignments(userId ?: -1, tabCategory, batchIds.joinToString(","))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ mvpView?.showAssignments(it.data?.responseData) }, { handleError(it) })
        )
    }
}
