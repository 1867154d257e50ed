/*
 * Loads a course's updates and records whether the user accepted them. Both calls go to the API on
 * the io scheduler and deliver on the UI thread. Each reply sets accepted, which isUpdatesAccepted
 * returns, before the view is called.
 */
package co.valmera.app.ui.common.videostore.batchdetail.courseupdates

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CourseUpdatesPresenterImpl<V : CourseUpdatesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseUpdatesPresenter<V> {

    /**
     * False until a reply arrives; a reply from either call overwrites it.
     */
    private var accepted = false

    override fun isUpdatesAccepted(): Boolean = accepted

    override fun getCourseUpdates(courseId: Int) {
        compositeDisposable.add(dataManager.apiService.getCourseUpdates(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                accepted = response.isAccepted
                // With no view attached nothing is shown, but accepted is still updated.
                mvpView?.showUpdates(response.data)
            }, { handleError(it) }))
    }

    override fun acceptUpdates(courseId: Int) {
        compositeDisposable.add(dataManager.apiService.acceptCourseUpdates(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                accepted = response.isAccepted
                // Called after any successful reply, whatever its isAccepted value.
                mvpView?.onUpdatesAccepted()
            }, { handleError(it) }))
    }
}
