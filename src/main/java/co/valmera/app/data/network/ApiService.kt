package co.valmera.app.data.network

import co.valmera.app.ui.live.model.RoomInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService {

    /** A user as a row of the live rooms list: id, name, imageUrl. */
    @GET("live/users/{id}")
    fun getRoomUser(@Path("id") userId: Int): Observable<RoomInfo>
}
