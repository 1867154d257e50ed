/*
 * Base for presenters: it holds the view between attachView and onDetach, reads the user type from
 * DataManager and reports failures to the view. onDetach disposes all pending subscriptions and
 * drops the view, so results arriving afterwards find mvpView null.
 */
package co.valmera.app.ui.base

import co.valmera.app.data.DataManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : MvpView>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) : MvpPresenter<V> {

    var mvpView: V? = null
        private set

    override fun attachView(view: V) {
        mvpView = view
    }

    override fun onDetach() {
        // clear, not dispose, so the same CompositeDisposable still accepts calls after a view is
        // attached again.
        compositeDisposable.clear()
        mvpView = null
    }

    override fun isTutor(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.TUTOR.value

    override fun isStudent(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.STUDENT.value

    override fun getPermissions(permission: String): Array<String> = arrayOf(permission)

    /** Reports a failed call to the view. */
    fun handleError(error: Throwable) {
        mvpView?.hideLoading()
        mvpView?.onError(error.message)
    }
}
