package co.valmera.app.data.model.videostore.course

/** One page of a store tab's courses. */
class CourseListModel {
    var data: CourseList? = null

    class CourseList {
        var courses: ArrayList<CourseBaseModel>? = null
        /**
         * 0 when absent, since Gson keeps the initializer.
         */
        var totalCount: Int = 0
    }
}
