package co.valmera.app.ui.common.videostore.batchdetail.courseupdates

import co.valmera.app.ui.base.MvpPresenter

interface CourseUpdatesPresenter<V : CourseUpdatesView> : MvpPresenter<V> {
    /** Whether the user has accepted the course's latest updates (as last loaded). */
    fun isUpdatesAccepted(): Boolean
    /**
     * Loads the updates; the answer also sets what isUpdatesAccepted returns.
     */
    fun getCourseUpdates(courseId: Int)
    fun acceptUpdates(courseId: Int)
}
