package co.valmera.app.ui.live.model

/** One row of the live rooms list: a user. */
class RoomInfo {
    /**
     * All fields start null, so readers must allow for a row that is not yet filled.
     */
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var isAdmin: Boolean? = null
}
