package co.valmera.app.ui.common.livestream

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * A paged list of live-class recordings, with per-item download state.
 */
interface LiveStreamContentPresenter<V : LiveStreamContentView> : MvpPresenter<V> {
    fun isLoading(): Boolean
    fun hasMore(): Boolean
    /**
     * Sets the flag that isLoading reports.
     */
    fun setLoading(loading: Boolean)
    /** Loads the first page ([isFresh]) or the next one; an empty query means no search. */
    fun loadContent(isFresh: Boolean, searchQuery: String, entityId: Int, type: Int)
    /** How the user takes part in a live class here, as the last listing said. */
    fun getAccessType(): Int
    /**
     * Download status is read and kept per content id, as a string.
     */
    fun getDownloadStatus(id: String): Int
    fun markDownloading(id: String)
    fun startDownload(model: ContentBaseModel, entityId: Int)
    fun sendDownloadEvent(id: String, status: Int)
}
