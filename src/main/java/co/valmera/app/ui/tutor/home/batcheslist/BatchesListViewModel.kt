package co.valmera.app.ui.tutor.home.batcheslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.jwplayer.HelpVideosModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The tutor's batches page by page, the guest's sign-up prompt and the help videos, from the backend. */
class BatchesListViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val batchesResource = MutableLiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew, Boolean>>>()
    private val signUpResource = MutableLiveData<Resource<Boolean?>>()
    private var page = 0
    private var loadedCount = 0
    private var totalCount = 0
    private var loadingMore = false
    private var canCreate = false
    private var helpVideos: HelpVideosModel? = null

    fun getBatchesResource(): LiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew, Boolean>>> = batchesResource

    fun getSignUpResource(): LiveData<Resource<Boolean?>> = signUpResource

    fun isGuest(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.GUEST.value

    fun isLoadingMore(): Boolean = loadingMore

    fun hasMoreBatches(): Boolean = loadedCount < totalCount

    fun canShowAddButton(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.TUTOR.value

    /** As the backend last said: a free tutor may make batches up to a limit. */
    fun canCreateBatch(): Boolean = canCreate

    /** [refresh] loads page 1 (the answer replaces the list), else the next page (appended). */
    fun fetchBatches(refresh: Boolean, query: String, sortBy: String, limit: Int) {
        val nextPage = if (refresh) 1 else page + 1
        loadingMore = !refresh
        batchesResource.value = Resource.loading()
        disposables.add(dataManager.apiService.getBatches(nextPage, limit, query, sortBy)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ batches ->
                loadingMore = false
                page = nextPage
                loadedCount = (if (refresh) 0 else loadedCount) + (batches.batchList?.size ?: 0)
                totalCount = batches.totalBatchesCount ?: loadedCount
                canCreate = batches.canCreateBatch == true
                batchesResource.value = Resource.success(Pair(batches, refresh))
            }, { error ->
                loadingMore = false
                batchesResource.value = Resource.error(error)
            }))
    }

    /** The help videos, asked of the backend when the screen is set up (the caller waits for them). */
    fun getHelpVideos(): List<HelpVideoData?>? {
        helpVideos = dataManager.getHelpVideos()
        return helpVideos?.videos
    }

    fun isHelpVideoEnabled(): Boolean = helpVideos?.enabled == true

    /** Asks whether the guest is offered free study material. */
    fun refreshOnVisible() {
        signUpResource.value = Resource.loading()
        disposables.add(dataManager.apiService.getSignUpPrompt()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ answer ->
                signUpResource.value = Resource.success(answer.get("showFreeStudyMaterial")?.asBoolean)
            }, { error ->
                signUpResource.value = Resource.error(error)
            }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
