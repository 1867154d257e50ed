package co.valmera.app.data.model.videostore.overview

/** A course's coupon offer: the code and the words and colour of its link. */
class CourseCouponsModel {
    /**
     * Null when the answer has no data, and label can be null too. Check both.
     */
    var data: Data? = null

    class Data {
        var label: Label? = null
    }

    class Label {
        var code: String? = null
        var linkText: String? = null
        var linkTextColor: String? = null
    }
}
