package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.MvpView

/**
 * What a folder's content screen shows: appended pages, a purchase's success and the refresh
 * state.
 */
interface ContentView : MvpView {
    /** One page of the folder's content, to be appended. */
    fun showContent(batchContent: GetBatchContentModel.BatchContentModel?)
    fun onPurchaseSuccess()
    fun showRefreshing()
    fun hideRefreshing()
}
