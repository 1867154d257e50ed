package co.valmera.app.ui.live.ui.room

import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.live.model.RoomInfo
import io.reactivex.Observable

/**
 * Unlike the other presenters, it hands the stream to the caller, who subscribes and disposes of
 * it.
 */
interface RoomPresenter<V : RoomView> : MvpPresenter<V> {
    /** The user with this id, as a row of the rooms list. */
    fun fetchUser(userId: Int): Observable<RoomInfo>
}
