package co.valmera.app.data.model.videostore.content

/** The answer to a folder's content request: one page. */
class GetBatchContentModel {
    var data: BatchContentModel? = null

    class BatchContentModel {
        /**
         * Null, not empty, when the key is absent.
         */
        var contentList: ArrayList<ContentBaseModel>? = null
        var totalCount: Int = 0
    }
}
