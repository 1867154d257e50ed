/*
 * The screen side of course updates: it receives the loaded updates, possibly null, and hears when
 * an accept request returns.
 */
package co.valmera.app.ui.common.videostore.batchdetail.courseupdates

import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.ui.base.MvpView

interface CourseUpdatesView : MvpView {
    fun showUpdates(courseUpdateBaseModel: GetCourseUpdatesModel.CourseUpdateBaseModel?)
    fun onUpdatesAccepted()
}
