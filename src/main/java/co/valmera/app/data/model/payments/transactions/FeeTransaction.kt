package co.valmera.app.data.model.payments.transactions

/** One fee instalment; dates are in the server's GMT pattern. */
class FeeTransaction(
    val transactionName: String? = null,
    val discountedAmount: Double = 0.0,
    val isActive: Int = 0,
    val ezEMIActive: Int = 0,
    val dueDate: String = "",
    val receiptDate: String = ""
)
