/*
 * Loads a folder's content one page at a time and keeps, between calls, the page number, the count
 * loaded and whether more remain. Each successful answer adds its items to the count, advances the
 * page and hands the page to the view to append. A failure leaves the paging state as it was, so
 * the same page is asked for again. resetPagination must come before loading a fresh list, because
 * fetchBatchContent always asks for the stored page.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ContentPresenterImpl<V : ContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ContentPresenter<V> {

    private var page = 1
    private var loaded = 0
    private var hasMore = true
    private var loading = false
    private var searchQuery: String? = null

    override fun isLoading(): Boolean = loading

    override fun hasMore(): Boolean = hasMore

    override fun resetPagination() {
        page = 1
        loaded = 0
        hasMore = true
    }

    override fun fetchBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int) {
        loading = true
        mvpView?.showRefreshing()
        // An isFreeContent of -1 sends no free-content filter; any other value is sent as it is.
        compositeDisposable.add(dataManager.apiService
            .getBatchContent(folderId, courseId, if (isFreeContent == -1) null else isFreeContent, searchQuery, page)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                loading = false
                mvpView?.hideRefreshing()
                val content = response.data
                loaded += content?.contentList?.size ?: 0
                // Example: a total of 25 in pages of 10, 10 and 5 gives loaded counts of 10, 20
                // and 25, so hasMore turns false after the third page. An answer with no data also
                // ends paging.
                hasMore = content != null && loaded < content.totalCount
                page++
                mvpView?.showContent(content)
            }, { error ->
                loading = false
                mvpView?.hideRefreshing()
                mvpView?.showNoConnection(error.message ?: "Couldn't load the content")
            }))
    }

    override fun setSearchQuery(query: String?) {
        searchQuery = query
    }

    override fun getSearchQuery(): String? = searchQuery

    override fun trackContentClick(courseId: Int, contentId: Int, type: Int, folderId: Int) {
        val body = JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("contentId", contentId)
            addProperty("type", type)
            addProperty("folderId", folderId)
        }
        // Nothing is done with the answer or with an error; the click is only reported.
        compositeDisposable.add(dataManager.apiService.trackContentClick(body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({}, {}))
    }

    override fun getDownloadStatus(id: String): Int = dataManager.getDownloadStatus(id)

    override fun removeDownloadEntry(id: String) {
        dataManager.removeDownloadStatus(id)
    }

    /**
     * Stores the model's status under its id as text, the form of id that getDownloadStatus and
     * removeDownloadEntry take.
     */
    override fun saveDownloadEntry(model: ContentBaseModel, courseId: Int) {
        dataManager.setDownloadStatus(model.id.toString(), model.status)
    }
}
