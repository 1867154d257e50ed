package co.valmera.app.data.model.payments.studentpayments

/** A student's fee totals. */
class StudentSummary(val totalUnpaid: Double? = null, val totalFees: Double? = null, val totalPaid: Double? = null)
