package co.valmera.app.ui.common.store

import android.os.Bundle
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.ui.base.MvpView

interface DynamicStoreView : MvpView {
    /**
     * list may be null, as its type allows.
     */
    fun showTabs(list: ArrayList<DynamicStoreTabsModel>?)

    /** A request failed: [bundle] and [apiTag] say what to ask again. */
    fun showRetry(bundle: Bundle, apiTag: String)
}
