/*
 * Pages through an entity's live recordings and tracks the download status of their videos.
 * loadContent fetches one page at a time on the io scheduler and counts the items received so far,
 * which tells whether more remain; isLoading, hasMore and getAccessType expose that state.
 * Download status is stored on the device through dataManager, and startDownload also reports it
 * to the backend.
 */
package co.valmera.app.ui.common.livestream

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LiveStreamContentPresenterImpl<V : LiveStreamContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LiveStreamContentPresenter<V> {

    /**
     * The next page to ask for. It starts at 1, returns to 1 on a fresh load, and rises by one
     * after each answer.
     */
    private var page = 1
    /**
     * The number of items received since the last fresh load, compared with the answer's
     * totalCount.
     */
    private var loaded = 0
    private var hasMore = true
    private var loading = false
    /**
     * Taken from the last answer, and 0 until an answer arrives.
     */
    private var accessType = 0

    override fun isLoading(): Boolean = loading

    override fun hasMore(): Boolean = hasMore

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun loadContent(isFresh: Boolean, searchQuery: String, entityId: Int, type: Int) {
        if (isFresh) {
            page = 1
            loaded = 0
        }
        // Set before the request. Only the error path clears it here; otherwise setLoading(false)
        // does.
        loading = true
        mvpView?.showLoading()
        // An empty query is sent as null.
        compositeDisposable.add(dataManager.apiService
            .getLiveRecordings(entityId, type, if (searchQuery.isEmpty()) null else searchQuery, page)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                mvpView?.hideLoading()
                loaded += response.list?.size ?: 0
                // With totalCount 45 and pages of 20, 20 and 5, loaded goes 20, 40, 45, so hasMore
                // is true, true, false. A null totalCount counts as 0, which makes hasMore false.
                hasMore = loaded < (response.totalCount ?: 0)
                accessType = response.accessType
                page++
                mvpView?.showLiveClasses(response, isFresh)
            }, {
                loading = false
                handleError(it)
            }))
    }

    override fun getAccessType(): Int = accessType

    override fun getDownloadStatus(id: String): Int = dataManager.getDownloadStatus(id)

    override fun markDownloading(id: String) {
        dataManager.setDownloadStatus(id, STATUS_DOWNLOADING)
    }

    override fun startDownload(model: ContentBaseModel, entityId: Int) {
        // Content already marked done (3) stays done; anything else is recorded as downloading
        // (2).
        val status = if (model.status == STATUS_DONE) STATUS_DONE else STATUS_DOWNLOADING
        dataManager.setDownloadStatus(model.id.toString(), status)
        sendDownloadEvent(model.id.toString(), status)
    }

    /** Records the download's status on the device and reports it to the backend. */
    override fun sendDownloadEvent(id: String, status: Int) {
        // The status is stored before the backend call, so the device's record does not wait on
        // the network.
        dataManager.setDownloadStatus(id, status)
        val body = JsonObject().apply {
            addProperty("contentId", id)
            addProperty("status", status)
        }
        // The result and any error are both dropped, and nothing is retried.
        compositeDisposable.add(dataManager.apiService.sendDownloadEvent(body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({}, {}))
    }

    companion object {
        private const val STATUS_DOWNLOADING = 2
        private const val STATUS_DONE = 3
    }
}
