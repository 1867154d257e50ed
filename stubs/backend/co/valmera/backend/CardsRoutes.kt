// Part of the backend stand-in (see Backend.kt): the dynamic card feeds.
// Store: "cards" (query, cacheKey, type, data). A feed is the cards of one query in store order;
// a card's data is found by its cache key, and a card with none answers 404.
package co.valmera.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Backend.cardsRoutes() {
    route("GET", "/cards") { req ->
        val query = req.query["query"] ?: throw Backend.HttpError(400, "No query")
        val feed = JsonArray()
        rows("cards").filter { it.get("query")?.asString == query }.forEach { card ->
            feed.add(JsonObject().apply {
                add("type", JsonObject().apply { add("name", card.get("type")) })
                add("cacheKey", card.get("cacheKey"))
            })
        }
        feed
    }

    route("GET", "/cards/([^/]+)") { req ->
        rows("cards").firstOrNull { it.get("cacheKey")?.asString == req.groups[0] }?.get("data")
            ?: throw Backend.HttpError(404, "No data for card ${req.groups[0]}")
    }
}
