package co.valmera.app.data.model.videostore.course

/**
 * A course as a store row shows it. Prices are in currency units; [isPurchased] is YesNo, or -1
 * when the course has no purchase state for this user.
 */
class CourseBaseModel {
    var id: Int = 0
    var name: String? = null
    var thumbnail: String? = null
    var faded: Int = 0
    var courseDescription: String? = null
    var isNew: Int = 0
    var freeResources: Int = 0
    /**
     * Currency units, unlike CourseRecord's hundredths: 499.0 here is 49900 there.
     */
    var price: Float = 0f
    var discount: Float = 0f
    /**
     * Gson keeps the -1 when the key is absent, so -1 also covers an answer that left it out.
     */
    var isPurchased: Int = -1
    var isOwn: Int = 0
    var isReselling: Int? = null
    var isGlobal: Int? = null
    var isLifetime: Int? = null
    var expiresAt: String? = null
    var label: Label? = null
    var likes: Likes? = null
    var tag: Tag? = null

    class Label {
        var text: String? = null
        var iconUrl: String? = null
        var bgColor: String? = null
        var color: String? = null
    }

    class Likes {
        var value: String? = null
        var icon: String? = null
    }

    class Tag {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }
}
