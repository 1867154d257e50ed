// Part of the backend stand-in (see Backend.kt): user profiles and the courses tab of a profile.
// Store: "users" (id, name, type), "profiles" (userId, tabs: [{tabName, tabCategory}]),
// "courses" (id, name, thumbnail) and "purchases" (userId, courseId, buyDate, expiresAt, receiptUrl).
package co.valmera.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Backend.profileRoutes() {
    fun owner(req: Backend.Request): JsonObject {
        if (req.user == null) throw Backend.HttpError(401, "Not signed in")
        val userId = req.groups[0].toIntOrNull()
        return rows("users").firstOrNull { it.get("id").asInt == userId }
            ?: throw Backend.HttpError(404, "No user ${req.groups[0]}")
    }

    fun tabs(userId: Int): JsonArray =
        rows("profiles").firstOrNull { it.get("userId").asInt == userId }?.getAsJsonArray("tabs") ?: JsonArray()

    route("GET", "/profile/([^/]*)") { req ->
        val user = owner(req)
        val metaData = JsonObject().apply {
            add("userId", user.get("id"))
            add("name", user.get("name"))
            add("type", user.get("type"))
        }
        JsonObject().apply {
            add("data", JsonObject().apply {
                add("metaData", metaData)
                add("tabs", tabs(user.get("id").asInt))
            })
        }
    }

    // The owner's bought courses, newest first; the receipt is open to the owner and to tutors.
    route("GET", "/profile/([^/]*)/courses") { req ->
        val userId = owner(req).get("id").asInt
        val tabCategory = req.int("tabCategory")
        if (tabCategory != null && tabs(userId).none { it.asJsonObject.get("tabCategory").asInt == tabCategory })
            throw Backend.HttpError(404, "No tab $tabCategory")
        val viewer = req.user!!
        val mayOpenReceipt = viewer.get("id").asInt == userId || viewer.get("type").asInt == 0
        val courses = JsonArray()
        rows("purchases").filter { it.get("userId").asInt == userId }
            .sortedByDescending { it.get("buyDate").asString }
            .forEach { purchase ->
                val course = rows("courses").first { it.get("id").asInt == purchase.get("courseId").asInt }
                courses.add(JsonObject().apply {
                    add("id", course.get("id"))
                    add("name", course.get("name"))
                    add("thumbnail", course.get("thumbnail"))
                    add("buyDate", purchase.get("buyDate"))
                    add("expiresAt", purchase.get("expiresAt"))
                    add("receiptUrl", purchase.get("receiptUrl"))
                    addProperty("hasPermission", if (mayOpenReceipt) 1 else 0)
                })
            }
        JsonObject().apply {
            add("data", JsonObject().apply { add("responseData", JsonObject().apply { add("courses", courses) }) })
        }
    }
}
