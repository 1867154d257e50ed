package co.valmera.app.data.model.base

/** An option by id and name (a store tab's filters and categories). */
class NameId {
    /**
     * Until set, the id is 0 and the name null.
     */
    var id: Int = 0
    var name: String? = null
}
