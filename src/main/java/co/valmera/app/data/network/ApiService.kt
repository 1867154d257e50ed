package co.valmera.app.data.network

import co.valmera.app.data.model.studentprofile.UserProfileResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService {

    /** A user's profile: whose it is and its tabs. */
    @GET("profile/{userId}")
    fun getUserProfile(@Path("userId") userId: String): Single<UserProfileResponse>

    /** The courses a profile's owner bought, for a courses tab of that profile. */
    @GET("profile/{userId}/courses")
    fun getProfileCourses(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?): Single<CoursesTabResponse>
}
