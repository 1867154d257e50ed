/*
 * Fetches a course's coupon offer over the API on the io scheduler and hands the reply to the view
 * on the UI thread; failures go to handleError.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CourseCouponsPresenterImpl<V : CourseCouponsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseCouponsPresenter<V> {

    override fun fetchCoupons(courseId: Int) {
        // The subscription is kept in compositeDisposable; with no view attached, the reply is
        // dropped.
        compositeDisposable.add(dataManager.apiService.getCourseCoupons(courseId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ mvpView?.showCoupons(it) }, { handleError(it) }))
    }
}
