package co.valmera.app.ui.common.livestream

import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.ui.base.MvpView

/**
 * The screen listing live-class recordings, page by page.
 */
interface LiveStreamContentView : MvpView {
    /** One page of recordings: a fresh list, or the next page to append. */
    fun showLiveClasses(response: LiveClassListingResponse, isFreshData: Boolean)
}
