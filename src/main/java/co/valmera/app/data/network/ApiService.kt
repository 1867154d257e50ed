package co.valmera.app.data.network

import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.jwplayer.HelpVideosModel
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService {

    /** A page of the signed-in tutor's batches; a limit of 0 takes the server's page size. */
    @GET("tutor/batches")
    fun getBatches(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String,
        @Query("sortBy") sortBy: String
    ): Single<BatchesListingModel.TotalBatchesNew>

    @GET("tutor/help-videos")
    fun getHelpVideos(): Single<HelpVideosModel>

    /** Whether a guest is offered free study material ("showFreeStudyMaterial"). */
    @GET("guest/signup-prompt")
    fun getSignUpPrompt(): Single<JsonObject>
}
