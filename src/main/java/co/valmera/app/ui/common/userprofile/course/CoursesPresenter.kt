package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.ui.base.MvpPresenter

interface CoursesPresenter<V : CoursesView> : MvpPresenter<V> {
    /** Whether the profile's owner (not the viewer) is a tutor. */
    fun isTutorProfile(): Boolean

    /** Whether the profile's owner (not the viewer) is a student. */
    fun isStudentProfile(): Boolean

    /**
     * A null userId is sent as -1.
     */
    fun loadCourses(userId: Int?, tabCategory: Int?)
}
