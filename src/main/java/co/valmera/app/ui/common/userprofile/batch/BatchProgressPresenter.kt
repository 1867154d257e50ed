/*
 * The actions of a profile's batches tab: loading the batches, asking to join one by code, adding
 * a student to chosen batches, and switching or removing a student's place in a batch.
 */
package co.valmera.app.ui.common.userprofile.batch

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.MvpPresenter

interface BatchProgressPresenter<V : BatchProgressView> : MvpPresenter<V> {
    fun isParent(): Boolean

    /** Whether the viewer may add the profile's owner to batches. */
    fun canAddToBatch(): Boolean

    fun fetchBatchProgress(userId: Int?, tabCategory: Int?)

    fun requestToJoinBatch(batchCode: String, studentId: Int?)

    fun fetchBatchesToAdd()

    fun addStudentToBatches(name: String, mobile: String, selected: ArrayList<BatchBaseModel>?)

    fun updateStudentStatus(studentId: Int?, batchCode: String, active: Int)

    fun removeStudentFromBatch(studentId: Int?, batchCode: String)
}
