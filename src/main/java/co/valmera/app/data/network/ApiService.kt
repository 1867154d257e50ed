package co.valmera.app.data.network

import co.valmera.app.data.model.chat.DbMessage
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService {

    /** The messages between the signed-in user and [participantId], newest first. */
    @GET("chat/messages")
    fun getChatMessages(@Query("participant_id") participantId: Int): Single<List<DbMessage>>
}
