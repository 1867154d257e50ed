// Part of the backend stand-in (see Backend.kt): the store's tabs and the courses of a tab (search,
// sort, filters, categories, pages, the user's purchases), the store's survey, the tabs of the
// dynamic store and a course's coupon offer. Tables: "storeTabs", "courses" (shared with the
// content area; the store reads its tabCategory, categoryId, filterIds and row fields), "purchases",
// "users", "orgs", "surveys", "dynamicStoreTabs" and "coupons" (courseId, code, linkText,
// linkTextColor).
package co.valmera.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

private const val STORE_PAGE_SIZE = 10

private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** The number at a field path ("likes.value"); 0 when there is none. */
private fun JsonObject.number(path: String): Double =
    path.split(".").fold<String, JsonElement?>(this) { e, k -> (e as? JsonObject)?.get(k) }
        ?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() } ?: 0.0

private fun ids(text: String?): Set<Int> = text.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()

fun Backend.storeRoutes() {
    route("GET", "/store/tabs") { _ -> table("storeTabs") }

    route("GET", "/store/courses") { req ->
        val user = req.user ?: throw Backend.HttpError(401, "Not signed in")
        val tab = rows("storeTabs").firstOrNull { it.text("tabCategory") == req.query["tabCategory"] }
            ?: throw Backend.HttpError(404, "No store tab ${req.query["tabCategory"]}")
        val search = req.query["search"].orEmpty().trim().lowercase()
        val filters = ids(req.query["filterIds"])
        val categories = ids(req.query["categoryIds"])
        val matching = rows("courses").filter { course ->
            course.text("tabCategory") == tab.text("tabCategory") &&
                (search.isEmpty() || course.text("name").orEmpty().lowercase().contains(search)) &&
                (categories.isEmpty() || course.get("categoryId")?.asInt in categories) &&
                (course.getAsJsonArray("filterIds")?.map { it.asInt } ?: emptyList()).containsAll(filters)
        }
        // A sort option names the course field it orders by ("-" first: largest first).
        val key = tab.getAsJsonArray("sortData")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("id").asInt == req.int("sortId") }?.text("key")
        val sorted = when {
            key == null -> matching
            key.startsWith("-") -> matching.sortedByDescending { it.number(key.drop(1)) }
            else -> matching.sortedBy { it.number(key) }
        }
        val page = req.int("page")?.takeIf { it > 0 } ?: 1
        JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("totalCount", sorted.size)
                add("courses", JsonArray().apply {
                    sorted.drop((page - 1) * STORE_PAGE_SIZE).take(STORE_PAGE_SIZE).forEach { add(storeRow(it, user)) }
                })
            })
        }
    }

    // The first survey of the store's screen meant for the user's type, and what it is told of them.
    route("GET", "/store/survey") { req ->
        val user = req.user ?: throw Backend.HttpError(401, "Not signed in")
        val type = user.get("type").asInt
        val survey = rows("surveys").firstOrNull { s ->
            s.text("screen") == "COURSE" && s.getAsJsonArray("userTypes")?.any { it.asInt == type } != false
        }
        val org = rows("orgs").firstOrNull { it.get("id")?.asInt == user.get("orgId")?.asInt }
        JsonObject().apply {
            addProperty("surveyHash", survey?.text("hash") ?: "")
            add("user", JsonObject().apply {
                addProperty("id", user.get("id").asInt)
                addProperty("email", user.text("email"))
                addProperty("type", type)
                addProperty("mobile", user.text("mobile"))
            })
            if (org != null) add("org", JsonObject().apply {
                addProperty("orgId", org.get("id").asInt)
                addProperty("orgCode", org.text("orgCode"))
            })
            addProperty("tutorPremium", user.get("pro")?.asBoolean == true)
        }
    }

    // A course's coupon offer: the first coupon the store holds for the course ("data" null when none).
    route("GET", "/courses/(\\d+)/coupons") { req ->
        req.user ?: throw Backend.HttpError(401, "Not signed in")
        val courseId = req.groups[0].toInt()
        if (rows("courses").none { it.get("id")?.asInt == courseId }) throw Backend.HttpError(404, "No course $courseId")
        val coupon = rows("coupons").firstOrNull { it.get("courseId")?.asInt == courseId }
        JsonObject().apply {
            add("data", coupon?.let { c ->
                JsonObject().apply {
                    add("label", JsonObject().apply {
                        listOf("code", "linkText", "linkTextColor").forEach { addProperty(it, c.text(it)) }
                    })
                }
            })
        }
    }

    route("GET", "/store/dynamic-tabs") { req ->
        req.user ?: throw Backend.HttpError(401, "Not signed in")
        JsonArray().apply {
            rows("dynamicStoreTabs").filter { it.text("store") == req.query["query"] }.forEach { add(it) }
        }
    }
}

/**
 * A course as the store row shows it. Prices are kept in hundredths and shown in currency units.
 * Students and parents see whether they bought it (and until when); tutors see no purchase state.
 */
private fun Backend.storeRow(course: JsonObject, user: JsonObject): JsonObject {
    val row = course.deepCopy()
    listOf("tabCategory", "categoryId", "filterIds", "lastModified", "previousVersionAt").forEach { row.remove(it) }
    row.addProperty("price", course.number("price") / 100)
    row.addProperty("discount", course.number("discount") / 100)
    val userId = user.get("id").asInt
    val purchase = rows("purchases").firstOrNull {
        it.get("userId").asInt == userId && it.get("courseId").asInt == course.get("id").asInt && it.get("contentId") == null
    }
    if (user.get("type").asInt == 0) {
        row.addProperty("isPurchased", -1)
    } else {
        row.addProperty("isPurchased", if (purchase != null) 1 else 0)
        val expires = purchase?.text("expiresAt").orEmpty()
        row.addProperty("isLifetime", if (expires.isEmpty()) 1 else 0)
        if (expires.isNotEmpty()) row.addProperty("expiresAt", if (expires.length == 10) expires + "T00:00:00.000Z" else expires)
    }
    return row
}
