package co.valmera.backend

import com.google.gson.JsonArray

/** Chat: the `messages` table (senderUserId, receiverUserId and the fields of the app's DbMessage); read and send. */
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
    // A message from the signed-in user to ?participant_id, stored as sent with the next id. An
    // own message of the same messageId (one that failed) is replaced: a resend.
    route("POST", "/chat/messages") { req ->
        val me = req.user?.get("id")?.asInt ?: throw Backend.HttpError(401, "Not signed in")
        val other = req.int("participant_id") ?: throw Backend.HttpError(400, "participant_id is missing")
        val messages = table("messages")
        val id = req.body.get("messageId")?.takeUnless { it.isJsonNull }?.asInt
        if (id != null) messages.removeAll { val m = it.asJsonObject; m.get("senderUserId").asInt == me && m.get("messageId")?.asInt == id }
        req.body.deepCopy().apply {
            addProperty("messageId", (rows("messages").maxOfOrNull { it.get("messageId").asInt } ?: 0) + 1)
            addProperty("senderUserId", me)
            addProperty("receiverUserId", other)
            addProperty("messageStatus", "sent")
            messages.add(this)
        }
    }
}
