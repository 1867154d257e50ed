package co.valmera.app.ui.common.store

import android.os.Bundle
import co.valmera.app.ui.base.MvpPresenter

interface DynamicStorePresenter<V : DynamicStoreView> : MvpPresenter<V> {
    /** Asks for the tabs of the dynamic store named by [query]. */
    fun setTabQuery(query: String)
    fun isOffline(): Boolean
    /**
     * Asks again for what a failed request named, from the bundle and tag given to showRetry.
     */
    fun retry(bundle: Bundle, apiTag: String)
}
