package co.valmera.app.ui.common.utils

import co.valmera.app.utils.AppConstants

object UiUtils {

    @JvmStatic
    fun isGuestUser(userType: Int): Boolean = userType == AppConstants.UserType.GUEST.value

    /** True for a signed-in kind of user (tutor, student, parent, guest); false for an unset type. */
    @JvmStatic
    fun isValidUserType(userType: Int): Boolean = AppConstants.UserType.values().any { it.value == userType }
}
