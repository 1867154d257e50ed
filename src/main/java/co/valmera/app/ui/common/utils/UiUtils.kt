package co.valmera.app.ui.common.utils

import co.valmera.app.utils.AppConstants

object UiUtils {

    @JvmStatic
    fun isGuestUser(userType: Int): Boolean = userType == AppConstants.UserType.GUEST.value
}
