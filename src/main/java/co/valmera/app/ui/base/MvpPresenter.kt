/*
 * Presenter contract: view attach and detach, user-type checks and permission lists.
 */
package co.valmera.app.ui.base

interface MvpPresenter<V : MvpView> {
    fun attachView(view: V)
    fun onDetach()
    fun isTutor(): Boolean
    fun isStudent(): Boolean
    fun getPermissions(permission: String): Array<String>
}
