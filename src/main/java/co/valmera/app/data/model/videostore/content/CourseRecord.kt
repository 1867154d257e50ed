package co.valmera.app.data.model.videostore.content

/** The backend's record of a course for the signed-in user. Prices are in hundredths. */
class CourseRecord {
    var id: Int = 0
    var name: String? = null
    /**
     * In hundredths: 49900 is 499.00.
     */
    var price: Long = 0
    /** What the user still has to pay for the course: 0 once bought, or for a free course. */
    var balanceDue: Long? = null
    var purchased: Boolean = false
}
