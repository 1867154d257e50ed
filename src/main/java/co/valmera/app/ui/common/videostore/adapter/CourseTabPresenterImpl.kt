/*
 * Pages through a store tab's courses and keeps the paging state between calls. fetchCourses asks
 * for page one on a refresh, or otherwise for the page after the last one loaded. Only a
 * successful answer with data advances the page and the loaded count. The view then gets the page
 * with the refresh flag, so it can replace the list or append to it. hasMore compares the number
 * of courses loaded with the total the last answer reported.
 */
package co.valmera.app.ui.common.videostore.adapter

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CourseTabPresenterImpl<V : CourseTabView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseTabPresenter<V> {

    private var loading = false
    private var page = 0
    private var loadedCount = 0
    private var totalCount = 0
    private var query: String? = null

    override fun fetchCourses(refresh: Boolean, tabCategory: String?, query: String?, sortId: Int?,
                              filterIds: Set<Int>, categoryIds: Set<Int>) {
        // A refresh always takes the given query, and a null query clears the search. A later page
        // keeps the stored query unless a new non-null one is passed.
        if (refresh) this.query = query else if (query != null) this.query = query
        val nextPage = if (refresh) 1 else page + 1
        loading = true
        compositeDisposable.add(dataManager.apiService.getStoreCourses(tabCategory, this.query, sortId,
            filterIds.joinToString(","), categoryIds.joinToString(","), nextPage)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ answer ->
                val list = answer.data ?: return@subscribe
                page = nextPage
                // Example: after two pages of 20 with a total of 45, loadedCount is 40 and hasMore
                // is true; a third page of 5 makes it 45 and ends paging.
                loadedCount = (if (refresh) 0 else loadedCount) + (list.courses?.size ?: 0)
                totalCount = list.totalCount
                mvpView?.hideLoading()
                mvpView?.setDataLoaded(true)
                mvpView?.showCourses(refresh, list)
            }, { error ->
                loading = false
                // The view empties the tab on any failed load, so a retry starts again at page one.
                page = 0
                loadedCount = 0
                mvpView?.hideLoading()
                mvpView?.showNoConnection(error.message ?: "No connection")
            }))
    }

    override fun isLoading(): Boolean = loading

    override fun hasMore(): Boolean = loadedCount < totalCount

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun isPurchaseMode(): Boolean = !isTutor()
}
