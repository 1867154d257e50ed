/*
 * Contract for a screen that renders one tests response, which may be null.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import co.valmera.app.data.model.student.dashboard.StudentTestsResponse
import co.valmera.app.ui.base.MvpView

interface StudentTestsView : MvpView {
    fun showTests(data: StudentTestsResponse.Data.ResponseData?)
}
