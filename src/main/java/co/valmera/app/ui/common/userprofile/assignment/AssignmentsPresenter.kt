package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.ui.base.MvpPresenter

/**
 * Loads the assignments tab of a profile.
 */
interface AssignmentsPresenter<V : AssignmentsView> : MvpPresenter<V> {
    /** The owner's assignments in [batchIds], or in all the owner's batches when it is empty. */
    fun loadAssignments(userId: Int?, tabCategory: Int?, batchIds: Set<Int>)
}
