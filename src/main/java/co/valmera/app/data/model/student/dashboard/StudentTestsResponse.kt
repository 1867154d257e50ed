package co.valmera.app.data.model.student.dashboard

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** The answer to the tests request of a profile tab: the owner's tests and batches to filter by. */
class StudentTestsResponse(val data: Data? = null) {
    /**
     * Any level can be null when its key is absent. Reach tests and batches through safe calls.
     */
    class Data(val responseData: ResponseData? = null) {
        class ResponseData(val tests: ArrayList<StudentBatchTest>? = null, val batches: ArrayList<MyBottomSheetDTO>? = null)
    }
}
