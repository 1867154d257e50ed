package co.valmera.app.ui.common.videostore

import androidx.fragment.app.FragmentActivity
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.OrgModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.jwplayer.HelpVideosModel
import co.valmera.app.data.model.videostore.survey.StoreSurveyModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.logException
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class VideoStorePresenterImpl<V : VideoStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), VideoStorePresenter<V> {

    private var helpVideos: HelpVideosModel? = null
    private var survey: StoreSurveyModel? = null
    /** Whether this screen has been handed a survey to open; it opens at most once. */
    private var surveyOffered = false

    /** Whether the help buttons are on, as the help videos last asked for said. */
    override fun isHelpEnabled(): Boolean = helpVideos?.enabled == true

    /** The help videos, asked of the backend when the screen is set up (the caller waits for them). */
    override fun getHelpVideos(): List<HelpVideoData?>? {
        // This overwrites any earlier answer, so isHelpEnabled follows the latest call.
        helpVideos = dataManager.getHelpVideos()
        return helpVideos?.videos
    }

    override fun fetchStoreTabs() {
        compositeDisposable.add(dataManager.apiService.getStoreTabs()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ tabs ->
                mvpView?.hideLoading()
                mvpView?.showTabs(tabs)
            }, { error ->
                mvpView?.hideLoading()
                // An error without a message shows "No connection".
                mvpView?.showNoConnection(error.message ?: "No connection")
            }))
    }

    /**
     * Asks for the store's survey; the view gets its hash (empty when there is none) until it has
     * been handed one, so the survey opens once however often the store asks.
     */
    override fun fetchSurveyHash(activity: FragmentActivity?) {
        compositeDisposable.add(dataManager.apiService.getStoreSurvey()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ answer ->
                survey = answer
                // Once a survey has been offered, later answers never reach the view.
                if (surveyOffered) return@subscribe
                val hash = answer.surveyHash ?: ""
                // A blank hash does not count as offered, so a later answer can still open one.
                if (hash.isNotBlank()) surveyOffered = true
                // Null is sent as empty; a blank but non-empty hash is passed as it is.
                mvpView?.onSurveyHashReceived(hash)
            }, { it.logException() }))
    }

    /** A survey collector's hash is letters and digits. */
    override fun isValidHash(hash: String): Boolean = hash.matches(Regex("[A-Za-z0-9]+"))

    /**
     * This is null until a survey answer arrives.
     */
    override fun getCurrentUser(): UserBaseModel? = survey?.user

    override fun getOrgDetails(): OrgModel? = survey?.org

    /**
     * This is false before any survey answer or when the flag is null.
     */
    override fun isTutorPremium(): Boolean = survey?.tutorPremium == true
}
