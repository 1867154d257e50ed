package co.valmera.app.ui.common.videostore.adapter

import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.MvpView

interface CourseTabView : MvpView {
    /**
     * isRefresh marks the first page of a new list rather than a further page.
     */
    fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList)

    /** Marks the tab's first page as loaded (BaseFragment's flag). */
    fun setDataLoaded(loaded: Boolean)
}
