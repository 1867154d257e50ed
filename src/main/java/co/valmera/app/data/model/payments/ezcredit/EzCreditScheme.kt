/*
 * Every field is nullable and starts null; the price bounds, processing fee and subvention charges
 * are strings, while tenure, totalEMI and downpayment are integers.
 */
package co.valmera.app.data.model.payments.ezcredit

/** An EMI scheme of the EZ-credit plan. */
class EzCreditScheme {
    var name: String? = null
    var scheme: String? = null
    var effectiveTenure: Int? = null
    var minPrice: String? = null
    var maxPrice: String? = null
    var totalEMI: Int? = null
    var downpayment: Int? = null
    var processingFee: String? = null
    var subventionCharges: String? = null
}
