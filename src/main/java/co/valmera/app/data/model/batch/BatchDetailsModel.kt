package co.valmera.app.data.model.batch

import co.valmera.app.data.model.base.StudentBaseModel

/** A tutor's batch as its details screen shows it: name, class, subject and its students. */
class BatchDetailsModel {
    var batchCode: String? = null
    var name: String? = null
    var className: String? = null
    var subject: String? = null
    /**
     * Null until set, which is not the same as an empty list.
     */
    var students: ArrayList<StudentBaseModel>? = null
}
