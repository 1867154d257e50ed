/*
 * Runs the batches tab's requests and passes each answer to the view. All six requests go through
 * run, which subscribes on the io scheduler and delivers on the ui one. On failure run hides the
 * refresh indicator before handleError. After a status change, updateStudentStatus reloads the
 * list through the view's onRetry.
 */
package co.valmera.app.ui.common.userprofile.batch

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchProgressPresenterImpl<V : BatchProgressView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchProgressPresenter<V> {

    /**
     * This compares the signed-in user's type, not the profile owner's.
     */
    override fun isParent(): Boolean = dataManager.getCurrentUserType() == AppConstants.UserType.PARENT.value

    /** A tutor may add a student's profile to batches. */
    override fun canAddToBatch(): Boolean = isTutor() && mvpView?.metaData?.type == AppConstants.UserType.STUDENT.value

    /** Shows the batches, or the empty state when there are none. */
    override fun fetchBatchProgress(userId: Int?, tabCategory: Int?) {
        mvpView?.showRefreshing()
        // A null userId is sent as -1.
        run(dataManager.apiService.getProfileBatches(userId ?: -1, tabCategory)) { response ->
            mvpView?.hideRefreshing()
            val batches = response.data?.responseData
            // A null list and an empty list both lead to the empty state, so onBatchProgressLoaded
            // always gets at least one batch.
            if (batches.isNullOrEmpty()) mvpView?.showEmptyState() else mvpView?.onBatchProgressLoaded(batches)
        }
    }

    override fun requestToJoinBatch(batchCode: String, studentId: Int?) {
        val body = JsonObject().apply {
            addProperty("batchCode", batchCode)
            addProperty("studentId", studentId)
        }
        run(dataManager.apiService.requestToJoinBatch(body)) { mvpView?.showMessage("Request to join sent") }
    }

    override fun fetchBatchesToAdd() {
        // The tutor's batches are copied into a new ArrayList for the selector.
        run(dataManager.apiService.getTutorBatches()) { mvpView?.openBatchSelector(ArrayList(it)) }
    }

    override fun addStudentToBatches(name: String, mobile: String, selected: ArrayList<BatchBaseModel>?) {
        // With no batch picked, no request is made and the view is not told.
        if (selected.isNullOrEmpty()) return
        val body = JsonObject().apply {
            addProperty("name", name)
            addProperty("mobile", mobile)
            // The country code comes from the view, and it is null when no view is attached.
            addProperty("countryCode", mvpView?.getCountryZipCode())
            // batchCodes is a JSON array with one code per picked batch, in list order.
            add("batchCodes", JsonArray().apply { selected.forEach { add(it.batchCode) } })
        }
        run(dataManager.apiService.addStudentToBatches(body)) { mvpView?.onBatchAdded() }
    }

    /** [active] is the current value; the backend flips it. The list is then reloaded. */
    override fun updateStudentStatus(studentId: Int?, batchCode: String, active: Int) {
        val body = JsonObject().apply { addProperty("isActive", active) }
        // A null studentId is sent as -1. Once the backend answers, the view's onRetry reloads the
        // list.
        run(dataManager.apiService.updateStudentStatus(batchCode, studentId ?: -1, body)) { mvpView?.onRetry() }
    }

    override fun removeStudentFromBatch(studentId: Int?, batchCode: String) {
        run(dataManager.apiService.removeStudentFromBatch(batchCode, studentId ?: -1)) { mvpView?.onBatchRemoved() }
    }

    /**
     * The subscription is kept in compositeDisposable. onSuccess runs only for a successful
     * answer.
     */
    private fun <T : Any> run(call: Single<T>, onSuccess: (T) -> Unit) {
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onSuccess(it) }, {
                    // The indicator is hidden even for calls that never showed it, so a failed
                    // fetchBatchProgress does not leave it showing.
                    mvpView?.hideRefreshing()
                    handleError(it)
                })
        )
    }
}
