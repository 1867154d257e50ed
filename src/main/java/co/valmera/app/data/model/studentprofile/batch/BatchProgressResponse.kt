package co.valmera.app.data.model.studentprofile.batch

/** The batches of a profile's batches tab. */
class BatchProgressResponse(val data: Data? = null) {
    /**
     * Null, not empty, when the answer has no responseData.
     */
    class Data(val responseData: ArrayList<BatchProgressModel>? = null)
}
