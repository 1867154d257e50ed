/*
 * Contract a profile's courses tab fulfils: it exposes whose profile it shows and either lists the
 * courses or shows an empty state.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.base.MvpView

interface CoursesView : MvpView {
    /** Whose profile the courses belong to. */
    val metaData: MetaData?

    fun showCourses(data: CoursesTabResponse.Data.ResponseData?)

    fun showEmptyState()
}
