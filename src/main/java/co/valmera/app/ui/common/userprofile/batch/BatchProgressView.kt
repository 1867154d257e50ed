/*
 * What the batches tab shows for its presenter: the refresh indicator, the batches or an empty
 * state, the batch picker, and the outcome of adding or removing. metaData and the country code
 * feed the requests.
 */
package co.valmera.app.ui.common.userprofile.batch

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.base.MvpView

interface BatchProgressView : MvpView {
    /** Whose profile the batches belong to. */
    val metaData: MetaData?

    fun getCountryZipCode(): String

    fun openBatchSelector(batchesList: ArrayList<BatchBaseModel>)

    fun onBatchAdded()

    fun onBatchRemoved()

    fun onBatchProgressLoaded(batches: ArrayList<BatchProgressModel>)

    fun showRefreshing()

    fun hideRefreshing()

    fun showEmptyState()
}
