package co.valmera.app.ui.common.videostore.adapter

import co.valmera.app.ui.base.MvpPresenter

interface CourseTabPresenter<V : CourseTabView> : MvpPresenter<V> {
    /**
     * A page of the tab's courses: the first one when [refresh], else the next one. A refresh
     * starts a new list with [query] (null: no search); the next pages keep the list's search.
     */
    fun fetchCourses(refresh: Boolean, tabCategory: String?, query: String? = null, sortId: Int? = null,
                     filterIds: Set<Int> = emptySet(), categoryIds: Set<Int> = emptySet())

    fun isLoading(): Boolean
    /**
     * This compares the courses received with the backend's total; it is false before any answer.
     */
    fun hasMore(): Boolean
    /**
     * A successful load leaves loading set, so the caller clears it here. A failed load clears it
     * by itself.
     */
    fun setLoading(loading: Boolean)

    /** Whether the viewer buys courses (students and parents), rather than imports them (tutors). */
    fun isPurchaseMode(): Boolean
}
