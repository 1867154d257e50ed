package co.valmera.app.ui.common.utils

import co.valmera.app.utils.AppConstants

object UiUtils {

    /**
     * Compares against the guest type only.
     */
    @JvmStatic
    fun isGuestUser(userType: Int): Boolean = userType == AppConstants.UserType.GUEST.value

    /**
     * null is neither yes nor no, so both isYes and isNo return false for it.
     */
    @JvmStatic
    fun isYes(value: Int?): Boolean = value == AppConstants.YesNo.YES.value

    @JvmStatic
    fun isNo(value: Int?): Boolean = value == AppConstants.YesNo.NO.value

    /** An offline download may start when the content has no download entry yet. */
    @JvmStatic
    fun isDownloadable(status: Int): Boolean = status == -1

    /** True for a signed-in kind of user (tutor, student, parent, guest); false for an unset type. */
    @JvmStatic
    fun isValidUserType(userType: Int): Boolean = AppConstants.UserType.values().any { it.value == userType }
}
