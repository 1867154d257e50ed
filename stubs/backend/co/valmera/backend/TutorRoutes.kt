// Stand-in routes (see Backend.kt): the tutor's batches list, the help videos and the guest's
// sign-up prompt, computed from the store's "batches", "users", "helpVideos" and "settings".
package co.valmera.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Backend.tutorRoutes() {
    route("GET", "/tutor/batches") { req ->
        val user = req.user ?: throw Backend.HttpError(401, "Not signed in")
        val userId = user.get("id").asInt
        val search = req.query["search"].orEmpty().trim().lowercase()
        val own = rows("batches").filter { it.get("tutorId")?.asInt == userId }
        val matching = own.filter { search.isEmpty() || it.get("name").asString.lowercase().contains(search) }
        val sorted = if (req.query["sortBy"] == "batchName") matching.sortedBy { it.get("name").asString.lowercase() }
        else matching.sortedByDescending { it.get("createdAt")?.asLong ?: 0 }
        val limit = req.int("limit")?.takeIf { it > 0 } ?: PAGE_SIZE
        val page = req.int("page")?.takeIf { it > 0 } ?: 1
        val settings = store.getAsJsonObject("settings")
        val freeLimit = settings?.get("freeBatchLimit")?.asInt ?: 0
        JsonObject().apply {
            addProperty("totalBatchesCount", sorted.size)
            add("batchList", JsonArray().apply { sorted.drop((page - 1) * limit).take(limit).forEach { add(batchRow(it)) } })
            // Upgrading (billing) is not rebuilt: every tutor is on the free plan.
            addProperty("canCreateBatch", own.size < freeLimit)
        }
    }
    route("GET", "/tutor/help-videos") { _ ->
        JsonObject().apply {
            addProperty("enabled", store.getAsJsonObject("settings")?.get("helpVideosEnabled")?.asBoolean == true)
            add("videos", table("helpVideos"))
        }
    }
    route("GET", "/guest/signup-prompt") { _ ->
        JsonObject().apply {
            addProperty("showFreeStudyMaterial", store.getAsJsonObject("settings")?.get("freeStudyMaterial")?.asBoolean == true)
        }
    }
}

private const val PAGE_SIZE = 10

/** A batch as the list shows it: its students' count, up to three of them, and the join requests. */
private fun Backend.batchRow(batch: JsonObject): JsonObject {
    val studentIds = batch.getAsJsonArray("studentIds")?.map { it.asInt } ?: emptyList()
    val users = rows("users")
    return JsonObject().apply {
        addProperty("batchId", batch.get("id").asInt)
        addProperty("batchCode", batch.get("batchCode").asString)
        addProperty("name", batch.get("name").asString)
        batch.get("labelDesc")?.let { add("labelDesc", it) }
        addProperty("currentStudentsCount", studentIds.size)
        addProperty("requestedStudentsCount", batch.getAsJsonArray("requestIds")?.size() ?: 0)
        add("students", JsonArray().apply {
            studentIds.take(3).mapNotNull { id -> users.firstOrNull { it.get("id").asInt == id } }.forEach { student ->
                add(JsonObject().apply {
                    addProperty("studentId", student.get("id").asInt)
                    add("name", student.get("name"))
                    student.get("imageUrl")?.let { add("imageUrl", it) }
                })
            }
        })
    }
}
