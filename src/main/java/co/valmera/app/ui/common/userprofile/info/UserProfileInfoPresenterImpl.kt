/*
 * Backs the profile info tab. It loads the info sections and deletes parent links through the API,
 * and it answers role questions from the current user kept by DataManager. Small user-side state
 * is written to the valmera_pref shared preferences file: the parent hint flag and the signed-in
 * user's name and about text. Network calls run on the io scheduler, deliver on the ui scheduler
 * and are tracked in the composite disposable.
 */
package co.valmera.app.ui.common.userprofile.info

import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class UserProfileInfoPresenterImpl<V : UserProfileInfoView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), UserProfileInfoPresenter<V> {

    /**
     * Resolved once, at construction, from the DataManager context.
     */
    private val prefs = dataManager.context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

    override fun loadInfo(userId: Int, tabCategory: Int) {
        // false targets the pull-to-refresh spinner per the view contract; both the success and
        // error paths hide it again.
        mvpView?.showProgress(false)
        compositeDisposable.add(
            dataManager.apiService.getProfileInfo(userId, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    mvpView?.hideProgress(false)
                    mvpView?.onInfoLoaded(it)
                }, {
                    mvpView?.hideProgress(false)
                    handleError(it)
                })
        )
    }

    /** The owner, a tutor, or a parent (of a student) may change a profile. */
    override fun isEditable(): Boolean =
        mvpView?.metaData?.userId == getLoggedInUser().id || isTutor() || isParentViewer()

    override fun isParentViewer(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.PARENT.value

    /**
     * Admin is the same test as tutor.
     */
    override fun isAdminUser(): Boolean = isTutor()

    override fun setHintVisible(visible: Boolean) {
        prefs.edit().putBoolean("PREF_KEY_PARENT_HINT_VISIBLE", visible).apply()
    }

    /**
     * Defaults to true, so the hint shows until setHintVisible(false) has been stored.
     */
    override fun isHintVisible(): Boolean = prefs.getBoolean("PREF_KEY_PARENT_HINT_VISIBLE", true)

    override fun getLoggedInUser() =
        UserProfileInfoPresenter.LoggedInUser(dataManager.getCurrentUserId(), dataManager.getCurrentUserType())

    override fun updateName(name: String) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_NAME", name).apply()
    }

    override fun updateAbout(about: String) {
        prefs.edit().putString("PREF_KEY_CURRENT_USER_ABOUT", about).apply()
    }

    /** Removes the parent link, then reloads the sections. */
    override fun deleteParent(studentId: Int, parentId: Int) {
        compositeDisposable.add(
            dataManager.apiService.deleteParent(studentId, parentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ mvpView?.refreshInfo() }, { handleError(it) })
        )
    }
}
