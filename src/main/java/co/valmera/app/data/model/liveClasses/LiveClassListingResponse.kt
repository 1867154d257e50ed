package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** One page of an entity's live-class recordings. */
class LiveClassListingResponse {
    /**
     * Counts all recordings, not just this page's list.
     */
    var totalCount: Int? = null
    var list: ArrayList<ContentBaseModel>? = null
    /** AppConstants.YesNo: whether the user may start a live class here. */
    var canGoLive: Int? = null
    /**
     * 0 when the response leaves it out.
     */
    var accessType: Int = 0
}
