/*
 * Loads a profile's courses and tells, from the view's metaData, whose profile it is. loadCourses
 * shows the loading state, fetches on the io scheduler, and then shows either the courses or an
 * empty state. Errors go to handleError.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CoursesPresenterImpl<V : CoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursesPresenter<V> {

    /**
     * This reads the owner's type from the view. With no view attached, metaData is null and the
     * result is false.
     */
    override fun isTutorProfile(): Boolean = mvpView?.metaData?.type == AppConstants.UserType.TUTOR.value

    /** A student's profile seen by someone else; a student on their own profile is offered the store. */
    override fun isStudentProfile(): Boolean = mvpView?.metaData?.type == AppConstants.UserType.STUDENT.value &&
        mvpView?.metaData?.userId != dataManager.getCurrentUserId()

    /** Shows the courses, or the empty state when there are none. */
    override fun loadCourses(userId: Int?, tabCategory: Int?) {
        // A null userId is sent to the API as -1.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.apiService.getProfileCourses(userId ?: -1, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.hideLoading()
                    val data = response.data?.responseData
                    // The empty state is chosen when the data is null or its course list is null
                    // or empty. Otherwise the whole responseData goes to showCourses.
                    if (data?.courses.isNullOrEmpty()) mvpView?.showEmptyState() else mvpView?.showCourses(data)
                }, { handleError(it) })
        )
    }
}
