package co.valmera.app.ui.live.model

/** A user who is in the current room. */
class RoomUser(val uid: String)
