package co.valmera.app.data.model.studentprofile.batch

/** A batch on a profile's batches tab, with the student's attendance in it. */
class BatchProgressModel(
    val batchId: Int = 0,
    val batchCode: String = "",
    val name: String? = null,
    val courseName: String? = null,
    val categoryName: String? = null,
    val createdDate: String = "",
    val hasPermission: Int = 0,
    val isActive: Int = 0,
    val attendace: Attendance? = null
) {
    /**
     * Both default to 0, so a ratio of them needs a check for totalClasses of 0.
     */
    class Attendance(val classesAttended: Int = 0, val totalClasses: Int = 0)
}
