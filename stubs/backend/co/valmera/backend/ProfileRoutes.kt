// Part of the backend stand-in (see Backend.kt): user profiles and their courses, batches and info tabs.
// Store: "users" (id, name, type, mobile), "profiles" (userId, tabs: [{tabName, tabCategory}]),
// "courses" (id, name, thumbnail), "purchases" (userId, courseId, buyDate, expiresAt, receiptUrl),
// "batches" (id, batchCode, name, className, tutorId, courseName, categoryName, createdDate, totalClasses,
// studentIds, requestIds, inactiveStudentIds), "attendance" (batchId, studentId, attended),
// "profileInfo" (userId, sectionId, sectionName, subSections: [{id, subSectionName, value, type,
// isValueEditable}]) and "parents" (id, studentId, userId). A student's student id is the user id.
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
            add("mobile", user.get("mobile"))
            if (user.get("type").asInt == 1) add("studentId", user.get("id"))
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

    fun requireTab(userId: Int, tabCategory: Int?) {
        if (tabCategory != null && tabCategory != -1 && tabs(userId).none { it.asJsonObject.get("tabCategory").asInt == tabCategory })
            throw Backend.HttpError(404, "No tab $tabCategory")
    }

    fun ids(row: JsonObject, name: String): JsonArray = row.getAsJsonArray(name) ?: JsonArray().also { row.add(name, it) }

    fun JsonArray.has(id: Int) = any { it.asInt == id }

    fun JsonArray.drop(id: Int): Boolean = removeAll { it.asInt == id }

    fun batch(code: String): JsonObject =
        rows("batches").firstOrNull { it.get("batchCode").asString.equals(code, ignoreCase = true) }
            ?: throw Backend.HttpError(404, "No batch with code $code")

    fun tutorBatch(req: Backend.Request, code: String): JsonObject {
        val batch = batch(code)
        if (batch.get("tutorId").asInt != req.user?.get("id")?.asInt) throw Backend.HttpError(403, "Not your batch")
        return batch
    }

    fun ok(): JsonObject = JsonObject().apply { addProperty("success", true) }

    // The owner's batches with the owner's attendance; the batch's tutor may change them.
    route("GET", "/profile/([^/]*)/batches") { req ->
        val userId = owner(req).get("id").asInt
        requireTab(userId, req.int("tabCategory"))
        val viewerId = req.user!!.get("id").asInt
        val list = JsonArray()
        rows("batches").filter { ids(it, "studentIds").has(userId) }.forEach { batch ->
            val attended = rows("attendance").firstOrNull {
                it.get("batchId").asInt == batch.get("id").asInt && it.get("studentId").asInt == userId
            }?.get("attended")?.asInt ?: 0
            list.add(JsonObject().apply {
                add("batchId", batch.get("id"))
                add("batchCode", batch.get("batchCode"))
                add("name", batch.get("name"))
                add("courseName", batch.get("courseName"))
                add("categoryName", batch.get("categoryName"))
                add("createdDate", batch.get("createdDate"))
                addProperty("hasPermission", if (batch.get("tutorId").asInt == viewerId) 1 else 0)
                addProperty("isActive", if (ids(batch, "inactiveStudentIds").has(userId)) 0 else 1)
                add("attendace", JsonObject().apply {
                    addProperty("classesAttended", attended)
                    addProperty("totalClasses", batch.get("totalClasses")?.asInt ?: 0)
                })
            })
        }
        JsonObject().apply { add("data", JsonObject().apply { add("responseData", list) }) }
    }

    route("POST", "/batches/join") { req ->
        val batch = batch(req.body.get("batchCode").asString)
        val studentId = req.body.get("studentId")?.asInt ?: throw Backend.HttpError(400, "No student")
        if (ids(batch, "studentIds").has(studentId)) throw Backend.HttpError(409, "Already in the batch")
        if (!ids(batch, "requestIds").has(studentId)) ids(batch, "requestIds").add(studentId)
        ok()
    }

    route("GET", "/batches") { req ->
        val tutorId = req.user?.get("id")?.asInt ?: throw Backend.HttpError(401, "Not signed in")
        JsonArray().apply {
            rows("batches").filter { it.get("tutorId").asInt == tutorId }.sortedBy { it.get("name").asString }.forEach {
                add(JsonObject().apply {
                    add("batchCode", it.get("batchCode"))
                    add("name", it.get("name"))
                })
            }
        }
    }

    // The student is found by mobile number and joins each batch (a pending request is answered).
    route("POST", "/batches/students") { req ->
        val mobile = req.body.get("mobile").asString
        val student = rows("users").firstOrNull { it.get("type").asInt == 1 && it.get("mobile")?.asString == mobile }
            ?: throw Backend.HttpError(404, "No student with mobile $mobile")
        val studentId = student.get("id").asInt
        req.body.getAsJsonArray("batchCodes").forEach { code ->
            val batch = tutorBatch(req, code.asString)
            ids(batch, "requestIds").drop(studentId)
            if (!ids(batch, "studentIds").has(studentId)) ids(batch, "studentIds").add(studentId)
        }
        ok()
    }

    route("POST", "/batches/([^/]*)/students/(-?\\d+)/status") { req ->
        val batch = tutorBatch(req, req.groups[0])
        val studentId = req.groups[1].toInt()
        if (!ids(batch, "studentIds").has(studentId)) throw Backend.HttpError(404, "Not in the batch")
        val inactive = ids(batch, "inactiveStudentIds")
        if (req.body.get("isActive").asInt == 1) { if (!inactive.has(studentId)) inactive.add(studentId) } else inactive.drop(studentId)
        JsonObject().apply { addProperty("isActive", if (inactive.has(studentId)) 0 else 1) }
    }

    route("DELETE", "/batches/([^/]*)/students/(-?\\d+)") { req ->
        val batch = tutorBatch(req, req.groups[0])
        val studentId = req.groups[1].toInt()
        if (!ids(batch, "studentIds").drop(studentId)) throw Backend.HttpError(404, "Not in the batch")
        ids(batch, "inactiveStudentIds").drop(studentId)
        ok()
    }

    // A batch for its tutor: name, class, subject (its category) and its students.
    route("GET", "/batches/([^/]*)") { req ->
        val batch = tutorBatch(req, req.groups[0])
        JsonObject().apply {
            listOf("batchCode", "name", "className").forEach { add(it, batch.get(it)) }
            add("subject", batch.get("categoryName"))
            add("students", JsonArray().apply {
                ids(batch, "studentIds").forEach { id ->
                    val student = rows("users").first { it.get("id").asInt == id.asInt }
                    add(JsonObject().apply {
                        add("studentId", student.get("id"))
                        add("name", student.get("name"))
                    })
                }
            })
        }
    }

    fun parentsSection(studentId: Int) = JsonObject().apply {
        addProperty("sectionId", 2)
        addProperty("sectionName", "Parents")
        add("subSections", JsonArray().apply {
            rows("parents").filter { it.get("studentId").asInt == studentId }.forEach { link ->
                val parent = rows("users").first { it.get("id").asInt == link.get("userId").asInt }
                add(JsonObject().apply {
                    add("id", parent.get("id"))
                    add("parentId", link.get("id"))
                    add("subSectionName", parent.get("name"))
                    add("value", parent.get("mobile"))
                    addProperty("type", "parent")
                })
            }
        })
    }

    // A parent's wards as section 3 (2 is the add-parent section); each row opens the ward's profile.
    fun wardsSection(parentId: Int) = JsonObject().apply {
        addProperty("sectionId", 3)
        addProperty("sectionName", "Wards")
        add("subSections", JsonArray().apply {
            rows("parents").filter { it.get("userId").asInt == parentId }.forEach { link ->
                val ward = rows("users").first { it.get("id").asInt == link.get("studentId").asInt }
                add(JsonObject().apply {
                    add("id", ward.get("id"))
                    add("subSectionName", ward.get("name"))
                    add("value", ward.get("mobile"))
                    addProperty("type", "ward")
                })
            }
        })
    }

    // The owner's stored sections by id, with a student's parents as section 2 and a parent's wards.
    route("GET", "/profile/([^/]*)/info") { req ->
        val user = owner(req)
        val userId = user.get("id").asInt
        requireTab(userId, req.int("tabCategory"))
        val sections = rows("profileInfo").filter { it.get("userId").asInt == userId }.toMutableList()
        if (user.get("type").asInt == 1) sections.add(parentsSection(userId))
        if (user.get("type").asInt == 2) sections.add(wardsSection(userId))
        val list = JsonArray().apply { sections.sortedBy { it.get("sectionId").asInt }.forEach { add(it.deepCopy().apply { remove("userId") }) } }
        JsonObject().apply { add("data", JsonObject().apply { add("responseData", list) }) }
    }

    // Only editable values change; a new name in section 1 renames the user.
    route("PUT", "/profile/([^/]*)/info/(\\d+)") { req ->
        val user = owner(req)
        val section = rows("profileInfo").firstOrNull {
            it.get("userId").asInt == user.get("id").asInt && it.get("sectionId").asInt == req.groups[1].toInt()
        } ?: throw Backend.HttpError(404, "No section ${req.groups[1]}")
        val sent = req.body.getAsJsonArray("subSections")?.map { it.asJsonObject } ?: emptyList()
        section.getAsJsonArray("subSections").map { it.asJsonObject }.forEach { item ->
            val value = sent.firstOrNull { it.get("id").asInt == item.get("id").asInt }?.get("value") ?: return@forEach
            if (item.get("isValueEditable")?.asInt != 1) return@forEach
            item.add("value", value)
            if (section.get("sectionId").asInt == 1 && item.get("subSectionName").asString.equals("name", true)) user.add("name", value)
        }
        section.deepCopy().apply { remove("userId") }
    }

    fun parentLink(studentId: Int, match: (JsonObject) -> Boolean): JsonObject =
        rows("parents").firstOrNull { it.get("studentId").asInt == studentId && match(it) }
            ?: throw Backend.HttpError(404, "No such parent")

    // The parent is the user with that mobile, or a new parent user.
    route("POST", "/students/(-?\\d+)/parents") { req ->
        val studentId = req.groups[0].toInt()
        if (rows("users").none { it.get("id").asInt == studentId && it.get("type").asInt == 1 }) throw Backend.HttpError(404, "No student")
        val mobile = req.body.get("mobile").asString
        val parent = rows("users").firstOrNull { it.get("type").asInt == 2 && it.get("mobile")?.asString == mobile }
            ?: JsonObject().apply {
                addProperty("id", (rows("users").maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
                add("name", req.body.get("name"))
                addProperty("type", 2)
                addProperty("mobile", mobile)
                table("users").add(this)
            }
        table("parents").add(JsonObject().apply {
            addProperty("id", (rows("parents").maxOfOrNull { it.get("id").asInt } ?: 0) + 1)
            addProperty("studentId", studentId)
            add("userId", parent.get("id"))
        })
        ok()
    }

    route("PUT", "/students/(-?\\d+)/parents/(-?\\d+)") { req ->
        val link = parentLink(req.groups[0].toInt()) { it.get("userId").asInt == req.groups[1].toInt() }
        val parent = rows("users").first { it.get("id").asInt == link.get("userId").asInt }
        parent.add("name", req.body.get("name"))
        parent.add("mobile", req.body.get("mobile"))
        ok()
    }

    route("DELETE", "/students/(-?\\d+)/parents/(-?\\d+)") { req ->
        val link = parentLink(req.groups[0].toInt()) { it.get("id").asInt == req.groups[1].toInt() }
        table("parents").remove(link)
        ok()
    }

    // Payments, assignments and tests tabs. Store: "fees" (studentId, transactionName, amount, discount,
    // dueDate, receiptDate (set once paid), isActive, ezEMIActive), "assignments" (batchId, topic,
    // submissionDate, submittedBy: [studentIds]) and "tests" (batchId, testName, testType, onlineTestType,
    // startTime, endTime, maxMarks, scores: [{studentId, marks}]).
    fun answer(responseData: JsonObject) = JsonObject().apply { add("data", JsonObject().apply { add("responseData", responseData) }) }

    fun array(rows: List<JsonObject>) = JsonArray().apply { rows.forEach { add(it) } }

    fun JsonObject.text(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    // Unpaid instalments are due once their due date has passed and upcoming before; the totals add them up.
    route("GET", "/profile/([^/]*)/payments") { req ->
        val userId = owner(req).get("id").asInt
        requireTab(userId, req.int("tabCategory"))
        val fees = rows("fees").filter { it.get("studentId").asInt == userId }.map { fee ->
            fee.deepCopy().apply {
                remove("studentId")
                addProperty("discountedAmount", fee.get("amount").asDouble - (fee.get("discount")?.asDouble ?: 0.0))
            }
        }
        val now = java.time.Instant.now().toString()
        val (paid, unpaid) = fees.partition { it.text("receiptDate").isNotEmpty() }
        val (due, upcoming) = unpaid.sortedBy { it.text("dueDate") }.partition { it.text("dueDate") < now }
        fun total(list: List<JsonObject>) = list.sumOf { it.get("discountedAmount").asDouble }
        answer(JsonObject().apply {
            add("summary", JsonObject().apply {
                addProperty("totalUnpaid", total(unpaid))
                addProperty("totalFees", total(fees))
                addProperty("totalPaid", total(paid))
            })
            add("due", array(due))
            add("upcoming", array(upcoming))
            add("paid", array(paid.sortedByDescending { it.text("receiptDate") }))
        })
    }

    fun tutorName(batch: JsonObject) = rows("users").firstOrNull { it.get("id").asInt == batch.get("tutorId").asInt }?.get("name")

    // The owner's batches (the filter's items, by name) and those the request's batchIds choose (all when none).
    fun batchesOf(req: Backend.Request, userId: Int): Pair<JsonArray, List<JsonObject>> {
        val batches = rows("batches").filter { ids(it, "studentIds").has(userId) }.sortedBy { it.get("name").asString }
        val chosen = req.query["batchIds"].orEmpty().split(",").mapNotNull { it.toIntOrNull() }
        val items = JsonArray().apply {
            batches.forEach { add(JsonObject().apply { add("id", it.get("id")); add("title", it.get("name")) }) }
        }
        return items to batches.filter { chosen.isEmpty() || it.get("id").asInt in chosen }
    }

    // The owner's assignments in the chosen batches, latest submission date first.
    route("GET", "/profile/([^/]*)/assignments") { req ->
        val userId = owner(req).get("id").asInt
        requireTab(userId, req.int("tabCategory"))
        val (items, chosen) = batchesOf(req, userId)
        val list = JsonArray()
        rows("assignments").sortedByDescending { it.text("submissionDate") }.forEach { assignment ->
            val batch = chosen.firstOrNull { it.get("id").asInt == assignment.get("batchId").asInt } ?: return@forEach
            val submitted = ids(assignment, "submittedBy").has(userId)
            list.add(JsonObject().apply {
                add("topic", assignment.get("topic"))
                add("tutorName", tutorName(batch))
                add("submissionDate", assignment.get("submissionDate"))
                addProperty("status", if (submitted) "Submitted" else "Pending")
                addProperty("statusColor", if (submitted) "#34C176" else "#F5A623")
            })
        }
        answer(JsonObject().apply {
            add("assignments", list)
            add("batches", items)
        })
    }

    // The owner's tests in the chosen batches, oldest first, with the owner's marks and percentage.
    route("GET", "/profile/([^/]*)/tests") { req ->
        val userId = owner(req).get("id").asInt
        requireTab(userId, req.int("tabCategory"))
        val (items, chosen) = batchesOf(req, userId)
        val list = JsonArray()
        rows("tests").sortedBy { it.text("startTime") }.forEach { test ->
            val batch = chosen.firstOrNull { it.get("id").asInt == test.get("batchId").asInt } ?: return@forEach
            val marks = test.getAsJsonArray("scores")?.map { it.asJsonObject }
                ?.firstOrNull { it.get("studentId").asInt == userId }?.get("marks")?.asFloat
            list.add(test.deepCopy().apply {
                remove("batchId")
                remove("scores")
                add("batchName", batch.get("name"))
                add("courseName", batch.get("courseName"))
                add("tutorName", tutorName(batch))
                if (marks != null) addProperty("scoredMarks", marks)
                addProperty("percentage", (marks ?: 0f) * 100 / test.get("maxMarks").asFloat)
            })
        }
        answer(JsonObject().apply {
            add("tests", list)
            add("batches", items)
        })
    }
}
