package co.valmera.app.data.model.dynamicStore

/** A tab of the dynamic store: its title, the query of its card feed and its category. */
class DynamicStoreTabsModel {
    var name: String? = null
    var query: String? = null
    var showSearch: Boolean = false
    var tabCategoryId: String? = null
}
