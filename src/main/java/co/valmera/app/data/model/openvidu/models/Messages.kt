package co.valmera.app.data.model.openvidu.models

/**
 * One row of the live-session chat: 91 received, 92 sent, 93 raised hand, 94 public/private,
 * 95 host alert, 98 server message. [isAllowed] turns true once a raised hand is allowed.
 */
class Messages(
    val name: String?,
    val message: String,
    val time: String,
    val messageType: Int,
    val connectionID: String?,
    var isAllowed: Boolean
)
