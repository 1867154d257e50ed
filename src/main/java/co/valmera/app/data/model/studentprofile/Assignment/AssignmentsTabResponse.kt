package co.valmera.app.data.model.studentprofile.Assignment

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** The answer to the assignments request of a profile tab: the assignments and the owner's batches to filter by. */
class AssignmentsTabResponse(val data: Data? = null) {
    /**
     * Each level may be null if the answer omits it, down to the assignments and batches lists.
     */
    class Data(val responseData: ResponseData? = null) {
        class ResponseData(val assignments: ArrayList<AssignmentModel>? = null, val batches: ArrayList<MyBottomSheetDTO>? = null)
    }
}
