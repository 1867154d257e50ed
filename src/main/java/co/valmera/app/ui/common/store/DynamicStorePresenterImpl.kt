/*
 * Loads a dynamic store's tabs and lets the view ask again after a failure. setTabQuery fetches on
 * the io scheduler and shows the tabs. On failure it hands the view a Bundle holding the query,
 * tagged API_TABS, and retry reads both back to repeat the same request.
 */
package co.valmera.app.ui.common.store

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DynamicStorePresenterImpl<V : DynamicStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DynamicStorePresenter<V> {

    override fun setTabQuery(query: String) {
        compositeDisposable.add(dataManager.apiService.getDynamicStoreTabs(query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ tabs ->
                mvpView?.hideLoading()
                mvpView?.showTabs(tabs)
            }, {
                mvpView?.hideLoading()
                // The query is saved under KEY_QUERY so that retry can call setTabQuery again with
                // it.
                mvpView?.showRetry(Bundle().apply { putString(KEY_QUERY, query) }, API_TABS)
            }))
    }

    /** No network the device could use. */
    @Suppress("DEPRECATION")
    override fun isOffline(): Boolean {
        val connectivity = dataManager.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline, and so does one that is not connected.
        return connectivity.activeNetworkInfo?.isConnected != true
    }

    override fun retry(bundle: Bundle, apiTag: String) {
        // Any other tag, or a bundle without the query, does nothing.
        if (apiTag == API_TABS) bundle.getString(KEY_QUERY)?.let { setTabQuery(it) }
    }

    companion object {
        const val API_TABS = "DYNAMIC_STORE_TABS"
        private const val KEY_QUERY = "TAB_QUERY"
    }
}
