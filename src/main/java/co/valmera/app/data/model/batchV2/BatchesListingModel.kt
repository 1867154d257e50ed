package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.StudentBaseModel

/** The tutor's batches list, as the backend sends a page of it. */
class BatchesListingModel {

    /** One row of the list, with a preview of up to three of its students. */
    class BatchNew {
        var batchId: Int? = null
        var batchCode: String? = null
        var name: String? = null
        var labelDesc: String? = null
        /**
         * A preview only; currentStudentsCount, not this list's size, counts the batch.
         */
        var students: ArrayList<StudentBaseModel>? = null
        var currentStudentsCount: Int? = null
        var requestedStudentsCount: Int? = null
    }

    /** A page: the number of batches that match, the page's rows and whether another batch may be made. */
    class TotalBatchesNew {
        /**
         * Counts every matching batch, while batchList holds only this page's rows.
         */
        var totalBatchesCount: Int? = null
        var batchList: ArrayList<BatchNew>? = null
        /**
         * Null when left out, which is not the same as false.
         */
        var canCreateBatch: Boolean? = null
    }
}
