/*
 * Declares the content page's presenter: paged, searchable loading of a folder's content, click
 * tracking, and the stored download status of items.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter

interface ContentPresenter<V : ContentView> : MvpPresenter<V> {
    fun isLoading(): Boolean
    fun hasMore(): Boolean
    /**
     * Starts paging again from the first page; the search query is left as it is.
     */
    fun resetPagination()
    /** Loads the next page of the folder's content; a null course means none. */
    fun fetchBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int)
    fun setSearchQuery(query: String?)
    fun getSearchQuery(): String?
    fun trackContentClick(courseId: Int, contentId: Int, type: Int, folderId: Int)
    fun getDownloadStatus(id: String): Int
    fun removeDownloadEntry(id: String)
    fun saveDownloadEntry(model: ContentBaseModel, courseId: Int)
}
