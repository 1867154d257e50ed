// Stand-in endpoints (see Backend.kt) of the live rooms: a user as a row of the rooms list.
package co.valmera.backend

import com.google.gson.JsonObject

fun Backend.liveRoutes() {
    route("GET", "/live/users/(\\d+)") { req ->
        if (req.user == null) throw Backend.HttpError(401, "Not signed in")
        val id = req.groups[0].toInt()
        val user = rows("users").firstOrNull { it.get("id")?.asInt == id } ?: throw Backend.HttpError(404, "No user $id")
        JsonObject().apply {
            addProperty("id", id.toString())
            addProperty("name", user.get("name")?.takeIf { !it.isJsonNull }?.asString)
            addProperty("imageUrl", user.get("imageUrl")?.takeIf { !it.isJsonNull }?.asString)
        }
    }
}
