/*
 * Fetches one user by id from the API as a rooms-list row.
 */
package co.valmera.app.ui.live.ui.room

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.live.model.RoomInfo
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RoomPresenterImpl<V : RoomView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RoomPresenter<V> {

    /**
     * The chain is only built here and nothing is added to compositeDisposable; the request starts
     * when the caller subscribes, on io, with results on the UI thread.
     */
    override fun fetchUser(userId: Int): Observable<RoomInfo> =
        dataManager.apiService.getRoomUser(userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
}
