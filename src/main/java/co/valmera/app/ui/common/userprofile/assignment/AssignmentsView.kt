/*
 * The assignments tab's view, which receives each answer's assignments and batches.
 */
package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.data.model.studentprofile.Assignment.AssignmentsTabResponse
import co.valmera.app.ui.base.MvpView

interface AssignmentsView : MvpView {
    fun showAssignments(data: AssignmentsTabResponse.Data.ResponseData?)
}
