package co.valmera.app.data.network

import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import io.reactivex.Single
import retrofit2.http.GET
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.CourseRecord
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST
import co.valmera.app.data.model.studentprofile.UserProfileResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import retrofit2.http.Path
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.jwplayer.HelpVideosModel
import retrofit2.http.Query
import co.valmera.app.ui.live.model.RoomInfo
import io.reactivex.Observable
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.BatchDetailsModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressResponse
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import retrofit2.http.DELETE
import retrofit2.http.PUT
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.data.model.videostore.survey.StoreSurveyModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsTabResponse
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentsTabResponse
import co.valmera.app.data.model.student.dashboard.StudentTestsResponse
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService {

    /** The messages between the signed-in user and [participantId], newest first. */
    @GET("chat/messages")
    fun getChatMessages(@Query("participant_id") participantId: Int): Single<List<DbMessage>>

    /** Sends the signed-in user's [message] to [participantId]; the answer is the message as stored. */
    @POST("chat/messages")
    fun sendChatMessage(@Query("participant_id") participantId: Int, @Body message: DbMessage): Single<DbMessage>
    /** A folder's content (-1: the course's top level), one page, for the signed-in user. */
    @GET("content")
    fun getBatchContent(
        @Query("folderId") folderId: Int,
        @Query("courseId") courseId: Int?,
        @Query("isFreeContent") isFreeContent: Int?,
        @Query("search") search: String?,
        @Query("page") page: Int
    ): Single<GetBatchContentModel>

    /**
     * The body is a free-form JsonObject that Gson sends as it stands. Its keys are never checked
     * at compile time and must match what the server expects. The answer is raw JSON as well.
     */
    @POST("content/clicks")
    fun trackContentClick(@Body body: JsonObject): Single<JsonObject>

    /**
     * The course's record for the signed-in user. Prices in the answer are in hundredths, so 49900
     * is 499.00. balanceDue is 0 once the course is bought, or for a free course.
     */
    @GET("courses/{courseId}/record")
    fun getCourseRecord(@Path("courseId") courseId: Int): Single<CourseRecord>

    /** Buys the course, or one item of it when the body names a contentId. */
    @POST("courses/{courseId}/purchase")
    fun purchaseCourse(@Path("courseId") courseId: Int, @Body body: JsonObject): Single<CourseRecord>

    /**
     * What changed in the course since its previous version. The answer's accepted flag tells
     * whether the user took the changes. contentUpdates stays empty, not null, when the key is
     * missing.
     */
    @GET("courses/{courseId}/updates")
    fun getCourseUpdates(@Path("courseId") courseId: Int): Single<GetCourseUpdatesModel>

    /**
     * Accepts the course's pending updates. It answers with the same model as getCourseUpdates, so
     * the accepted flag can be read straight from the reply.
     */
    @POST("courses/{courseId}/updates/accept")
    fun acceptCourseUpdates(@Path("courseId") courseId: Int): Single<GetCourseUpdatesModel>

    /**
     * Retrofit leaves a null search out of the URL, so the server gets no search key rather than
     * an empty one. entityId, type and page are primitives and are always sent.
     */
    @GET("live/recordings")
    fun getLiveRecordings(
        @Query("entityId") entityId: Int,
        @Query("type") type: Int,
        @Query("search") search: String?,
        @Query("page") page: Int
    ): Single<LiveClassListingResponse>

    /**
     * Like trackContentClick, it takes a free-form JsonObject body whose keys the compiler does
     * not check. The reply is raw JSON.
     */
    @POST("downloads/events")
    fun sendDownloadEvent(@Body body: JsonObject): Single<JsonObject>
    /** A user's profile: whose it is and its tabs. */
    @GET("profile/{userId}")
    fun getUserProfile(@Path("userId") userId: String): Single<UserProfileResponse>

    /** The courses a profile's owner bought, for a courses tab of that profile. */
    @GET("profile/{userId}/courses")
    fun getProfileCourses(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?): Single<CoursesTabResponse>
    /** A page of the signed-in tutor's batches; a limit of 0 takes the server's page size. */
    @GET("tutor/batches")
    fun getBatches(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String,
        @Query("sortBy") sortBy: String
    ): Single<BatchesListingModel.TotalBatchesNew>

    /**
     * With the RxJava2 adapter, a non-2xx reply reaches the Single's error path as an
     * HttpException, never as an empty model.
     */
    @GET("tutor/help-videos")
    fun getHelpVideos(): Single<HelpVideosModel>

    /** Whether a guest is offered free study material ("showFreeStudyMaterial"). */
    @GET("guest/signup-prompt")
    fun getSignUpPrompt(): Single<JsonObject>
    /** A user as a row of the live rooms list: id, name, imageUrl. */
    @GET("live/users/{id}")
    fun getRoomUser(@Path("id") userId: Int): Observable<RoomInfo>
    /** The store's tabs, with each tab's sort options, filters and categories. */
    @GET("store/tabs")
    fun getStoreTabs(): Single<ArrayList<TabModel>>

    /** A page of a store tab's courses; the ids are comma-separated, empty for none. */
    @GET("store/courses")
    fun getStoreCourses(
        @Query("tabCategory") tabCategory: String?,
        @Query("search") search: String?,
        @Query("sortId") sortId: Int?,
        @Query("filterIds") filterIds: String,
        @Query("categoryIds") categoryIds: String,
        @Query("page") page: Int
    ): Single<CourseListModel>

    /** The store's survey for the signed-in user and what it is told of them. */
    @GET("store/survey")
    fun getStoreSurvey(): Single<StoreSurveyModel>

    /** The course's coupon offer for the signed-in user: its code and the words of its link. */
    @GET("courses/{courseId}/coupons")
    fun getCourseCoupons(@Path("courseId") courseId: Int): Single<CourseCouponsModel>

    /** The tabs of the dynamic store named by [query]. */
    @GET("store/dynamic-tabs")
    fun getDynamicStoreTabs(@Query("query") query: String): Single<ArrayList<DynamicStoreTabsModel>>

    /** The cards of a feed, in order, without their data. */
    @GET("cards")
    fun getDynamicCards(@Query("query") query: String): Single<List<DynamicCardsModel>>

    /** One card's data, found by the card's cache key. */
    @GET("cards/{cacheKey}")
    fun getCardData(@Path("cacheKey") cacheKey: String): Single<JsonObject>

    /** The batches of a profile's owner, with the owner's attendance in each. */
    @GET("profile/{userId}/batches")
    fun getProfileBatches(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?): Single<BatchProgressResponse>

    /** A student asks to join the batch with the body's batchCode. */
    @POST("batches/join")
    fun requestToJoinBatch(@Body body: JsonObject): Single<JsonObject>

    /** The signed-in tutor's batches. */
    @GET("batches")
    fun getTutorBatches(): Single<List<BatchBaseModel>>

    /** Adds the student with the body's name and mobile to the body's batchCodes. */
    @POST("batches/students")
    fun addStudentToBatches(@Body body: JsonObject): Single<JsonObject>

    /** Makes the student inactive in the batch if the body's isActive is 1, else active. */
    @POST("batches/{batchCode}/students/{studentId}/status")
    fun updateStudentStatus(@Path("batchCode") batchCode: String, @Path("studentId") studentId: Int, @Body body: JsonObject): Single<JsonObject>

    /**
     * Retrofit percent-encodes batchCode into the path. The request carries no body, and the
     * answer is raw JSON.
     */
    @DELETE("batches/{batchCode}/students/{studentId}")
    fun removeStudentFromBatch(@Path("batchCode") batchCode: String, @Path("studentId") studentId: Int): Single<JsonObject>

    /** One of the signed-in tutor's batches, with its students. */
    @GET("batches/{batchCode}")
    fun getBatchDetails(@Path("batchCode") batchCode: String): Single<BatchDetailsModel>

    /** The sections of a profile's info tab. */
    @GET("profile/{userId}/info")
    fun getProfileInfo(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int): Single<InfoResponseModel>

    /** Saves the values of a section's editable sub-sections; answers the section as saved. */
    @PUT("profile/{userId}/info/{sectionId}")
    fun updateInfoSection(@Path("userId") userId: Int, @Path("sectionId") sectionId: Int, @Body section: InfoAdapterModel): Single<InfoAdapterModel>

    /** Adds a parent (the body's name and mobile) to a student. */
    @POST("students/{studentId}/parents")
    fun addParent(@Path("studentId") studentId: Int, @Body body: JsonObject): Single<JsonObject>

    /** Changes the name and mobile of a student's parent (the parent's user id). */
    @PUT("students/{studentId}/parents/{parentUserId}")
    fun editParent(@Path("studentId") studentId: Int, @Path("parentUserId") parentUserId: Int, @Body body: JsonObject): Single<JsonObject>

    /** Removes a parent link from a student. */
    @DELETE("students/{studentId}/parents/{parentId}")
    fun deleteParent(@Path("studentId") studentId: Int, @Path("parentId") parentId: Int): Single<JsonObject>

    /** A student's fee totals and instalments (due, upcoming, paid), for a payments tab of that profile. */
    @GET("profile/{userId}/payments")
    fun getProfilePayments(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?): Single<PaymentsTabResponse>

    /** A student's assignments in the batches named (comma-separated ids, empty for all), with the student's batches. */
    @GET("profile/{userId}/assignments")
    fun getProfileAssignments(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?, @Query("batchIds") batchIds: String): Single<AssignmentsTabResponse>

    /** A student's tests in the batches named (comma-separated ids, empty for all), with the student's batches. */
    @GET("profile/{userId}/tests")
    fun getProfileTests(@Path("userId") userId: Int, @Query("tabCategory") tabCategory: Int?, @Query("batchIds") batchIds: String): Single<StudentTestsResponse>
}
