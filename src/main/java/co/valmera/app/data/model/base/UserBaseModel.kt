package co.valmera.app.data.model.base

/** The signed-in user as the survey describes them; [type] is the user type (AppConstants.UserType). */
class UserBaseModel {
    var id: Int = 0
    var email: String? = null
    /**
     * -1 until set, the same default DataManager gives an unknown type.
     */
    var type: Int = -1
    var mobile: String? = null
}
