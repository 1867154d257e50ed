package co.valmera.app.data.model.studentprofile.course

/** A course the profile's owner bought; hasPermission (AppConstants.YesNo) lets the viewer reach its receipt. */
class CourseModel(
    var id: Int = 0,
    var name: String? = null,
    var thumbnail: String? = null,
    var buyDate: String? = null,
    var expiresAt: String? = null,
    var hasPermission: Int = 0,
    var receiptUrl: String? = null
)
