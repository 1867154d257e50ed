package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

/** The answer to the payments request of a profile tab: the totals and the due, upcoming and paid instalments. */
class PaymentsTabResponse(val data: Data? = null) {
    /**
     * The summary and each list may be null, not empty, when the answer omits them.
     */
    class Data(val responseData: ResponseData? = null) {
        class ResponseData(
            val summary: StudentSummary? = null,
            val due: ArrayList<FeeTransaction>? = null,
            val upcoming: ArrayList<FeeTransaction>? = null,
            val paid: ArrayList<FeeTransaction>? = null
        )
    }
}
