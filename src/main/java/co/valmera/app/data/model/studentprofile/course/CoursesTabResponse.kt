package co.valmera.app.data.model.studentprofile.course

/** The answer to the courses request of a profile tab. */
class CoursesTabResponse(val data: Data? = null) {
    /**
     * Null at any level the answer leaves out.
     */
    class Data(val responseData: ResponseData? = null) {
        class ResponseData(val courses: ArrayList<CourseModel>? = null)
    }
}
