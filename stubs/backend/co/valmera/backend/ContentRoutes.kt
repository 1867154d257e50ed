// Stand-in endpoints (see Backend.kt): course content by folder with locks for the user, the
// course record and purchases, course updates and their acceptance, live-class recordings and
// download events. Every answer is computed from the store and the request.
package co.valmera.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val PAGE_SIZE = 10

private fun Backend.Request.userId(): Int =
    user?.get("id")?.asInt ?: throw Backend.HttpError(401, "Not signed in")

private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

private fun Backend.course(id: Int): JsonObject =
    rows("courses").firstOrNull { it.int("id") == id } ?: throw Backend.HttpError(404, "No course $id")

private fun Backend.purchased(userId: Int, courseId: Int, contentId: Int? = null): Boolean =
    rows("purchases").any { it.int("userId") == userId && it.int("courseId") == courseId && it.int("contentId") == contentId }

/** The content row as the user sees it: locked when it is paid and neither it nor its course is bought. */
private fun Backend.forUser(row: JsonObject, userId: Int): JsonObject {
    val copy = row.deepCopy()
    val courseId = row.int("courseId") ?: -1
    val open = row.int("paid") != 1 || purchased(userId, courseId) || purchased(userId, courseId, row.int("id"))
    copy.addProperty("locked", if (open) 0 else 1)
    copy.remove("paid")
    return copy
}

private fun page(list: List<JsonObject>, page: Int): JsonArray =
    JsonArray().also { out -> list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { out.add(it) } }

private fun Backend.record(courseId: Int, userId: Int): JsonObject {
    val course = course(courseId)
    val price = course.get("price")?.asLong ?: 0L
    val bought = purchased(userId, courseId)
    return JsonObject().apply {
        addProperty("id", courseId)
        addProperty("name", course.str("name"))
        addProperty("price", price)
        addProperty("purchased", bought)
        addProperty("balanceDue", if (bought) 0L else price)
    }
}

private fun Backend.updates(courseId: Int, userId: Int): JsonObject {
    val course = course(courseId)
    val since = course.str("previousVersionAt") ?: ""
    val lastModified = course.str("lastModified") ?: ""
    val list = rows("contents").filter { it.int("courseId") == courseId && (it.str("updatedAt") ?: "") > since }
        .sortedBy { it.str("updatedAt") }.map { forUser(it, userId) }
    fun count(type: Int) = list.count { it.int("type") == type }
    val accepted = rows("accepted_updates").any {
        it.int("userId") == userId && it.int("courseId") == courseId && (it.str("acceptedAt") ?: "") >= lastModified
    }
    return JsonObject().apply {
        add("data", JsonObject().apply {
            add("metaData", JsonObject().apply {
                addProperty("lastModified", lastModified)
                add("resources", JsonObject().apply {
                    addProperty("videos", count(2))
                    addProperty("files", count(3))
                    addProperty("tests", count(4))
                })
            })
            add("contentUpdates", JsonArray().also { out -> list.forEach { out.add(it) } })
        })
        addProperty("accepted", accepted)
    }
}

fun Backend.contentRoutes() {
    route("GET", "/content") { req ->
        val userId = req.userId()
        val folderId = req.int("folderId") ?: -1
        val courseId = req.int("courseId")
        val isFree = req.int("isFreeContent")
        val search = req.query["search"]?.lowercase()
        val list = rows("contents").filter {
            (it.int("folderId") ?: -1) == folderId &&
                (courseId == null || it.int("courseId") == courseId) &&
                (isFree == null || it.int("isFree") == isFree) &&
                (search == null || it.str("name")?.lowercase()?.contains(search) == true)
        }.sortedWith(compareBy({ it.int("position") ?: 0 }, { it.int("id") }))
        JsonObject().apply {
            add("data", JsonObject().apply {
                add("contentList", page(list.map { forUser(it, userId) }, req.int("page") ?: 1))
                addProperty("totalCount", list.size)
            })
        }
    }
    route("POST", "/content/clicks") { req ->
        req.body.deepCopy().also { it.addProperty("userId", req.userId()); table("content_clicks").add(it) }
    }
    route("GET", "/courses/(\\d+)/record") { req -> record(req.groups[0].toInt(), req.userId()) }
    route("POST", "/courses/(\\d+)/purchase") { req ->
        val userId = req.userId()
        val courseId = req.groups[0].toInt()
        course(courseId)
        val contentId = req.body.int("contentId")
        if (contentId != null && rows("contents").none { it.int("id") == contentId && it.int("courseId") == courseId })
            throw Backend.HttpError(404, "No content $contentId in course $courseId")
        if (!purchased(userId, courseId, contentId)) table("purchases").add(JsonObject().apply {
            addProperty("userId", userId)
            addProperty("courseId", courseId)
            if (contentId != null) addProperty("contentId", contentId)
        })
        record(courseId, userId)
    }
    route("GET", "/courses/(\\d+)/updates") { req -> updates(req.groups[0].toInt(), req.userId()) }
    route("POST", "/courses/(\\d+)/updates/accept") { req ->
        val userId = req.userId()
        val courseId = req.groups[0].toInt()
        val lastModified = course(courseId).str("lastModified") ?: ""
        val rows = table("accepted_updates")
        rows.removeAll { it.asJsonObject.int("userId") == userId && it.asJsonObject.int("courseId") == courseId }
        rows.add(JsonObject().apply {
            addProperty("userId", userId)
            addProperty("courseId", courseId)
            addProperty("acceptedAt", lastModified)
        })
        updates(courseId, userId)
    }
    route("GET", "/live/recordings") { req ->
        val user = req.user ?: throw Backend.HttpError(401, "Not signed in")
        val search = req.query["search"]?.lowercase()
        val list = rows("recordings").filter {
            it.int("entityId") == req.int("entityId") && it.int("entityType") == req.int("type") &&
                (search == null || it.str("name")?.lowercase()?.contains(search) == true)
        }.sortedByDescending { it.str("recordedAt") }
        val tutor = user.int("type") == 0
        JsonObject().apply {
            addProperty("totalCount", list.size)
            add("list", page(list, req.int("page") ?: 1))
            addProperty("canGoLive", if (tutor) 1 else 0)
            addProperty("accessType", if (tutor) 1 else 2)
        }
    }
    route("POST", "/downloads/events") { req ->
        req.body.deepCopy().also { it.addProperty("userId", req.userId()); table("download_events").add(it) }
    }
}
