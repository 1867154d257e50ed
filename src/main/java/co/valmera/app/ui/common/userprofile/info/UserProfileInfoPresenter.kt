package co.valmera.app.ui.common.userprofile.info

import co.valmera.app.ui.base.MvpPresenter

interface UserProfileInfoPresenter<V : UserProfileInfoView> : MvpPresenter<V> {
    fun loadInfo(userId: Int, tabCategory: Int)

    /** Whether the viewer may change this profile. */
    fun isEditable(): Boolean

    /**
     * Checks the signed-in user's type, whichever profile is shown.
     */
    fun isParentViewer(): Boolean

    fun isAdminUser(): Boolean

    fun setHintVisible(visible: Boolean)

    /** False once the parent has closed the hint. */
    fun isHintVisible(): Boolean

    fun getLoggedInUser(): LoggedInUser

    /** Keeps the signed-in user's own new name. */
    fun updateName(name: String)

    /** Keeps the signed-in user's own new about text. */
    fun updateAbout(about: String)

    /**
     * On success the view is asked to refresh its info.
     */
    fun deleteParent(studentId: Int, parentId: Int)

    /** The signed-in user. */
    class LoggedInUser(val id: Int, val type: Int)
}
