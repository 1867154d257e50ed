package co.valmera.backend

import com.google.gson.JsonArray

/** Chat: the `messages` table (senderUserId, receiverUserId and the fields of the app's DbMessage). */
fun Backend.chatRoutes() {
    // The messages between the signed-in user and ?participant_id, newest first.
    route("GET", "/chat/messages") { req ->
        val me = req.user?.get("id")?.asInt ?: throw Backend.HttpError(401, "Not signed in")
        val other = req.int("participant_id") ?: throw Backend.HttpError(400, "participant_id is missing")
        val pair = setOf(me, other)
        JsonArray().apply {
            rows("messages").filter {
                setOf(it.get("senderUserId").asInt, it.get("receiverUserId").asInt) == pair
            }.sortedByDescending { it.get("messageCreatedAt").asLong }.forEach { add(it) }
        }
    }
}
