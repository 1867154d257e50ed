package co.valmera.app.data.model.base

/** The organisation the signed-in user belongs to. */
class OrgModel {
    /**
     * Nullable, so a missing id stays null rather than 0.
     */
    var orgId: Int? = null
    var orgCode: String? = null
}
