// Stand-in for the ad server (the API under the OMS configuration's ads_oms.api_url): preloaded
// ads and ad schedules chosen from data/ads.json, their image files, and tracking batches kept.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Instant
import java.util.UUID

class AdsApi(private val dataDir: File, server: HttpServer, private val baseUrl: () -> String) {

    private val data = JsonParser.parseString(File(dataDir, "ads.json").readText()).asJsonObject

    /** Every event of the tracking batches received, oldest first. */
    val trackedEvents: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Whether video ads (the channel screen's pre-roll) are served: with -Doms.preroll, or as a test sets it. */
    var videoAds = System.getProperty("oms.preroll") != null

    /** The query of every ad request (preload, ads, schedules), oldest first. */
    val requests: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        server.createContext("/ads/media/") { exchange ->
            // A video ad's HLS segments are the stream segments in data/segments.
            val name = exchange.requestURI.path.substringAfterLast('/')
            val file = File(dataDir, (if (name.endsWith(".ts")) "segments/" else "ads/") + name)
            if (!file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", if (file.name.endsWith(".png")) "image/png" else "application/octet-stream")
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
            exchange.close()
        }
    }

    /** Answers [path] (below /ads) or returns null when it is not an ad route. */
    fun route(method: String, path: String, query: Map<String, String>, body: JsonObject): JsonElement? = when {
        method == "GET" && path in setOf("/api/v5/preload-ads", "/api/v5/ads", "/api/v5/ads-schedules") -> {
            requests.add(query)
            ads(query)
        }
        method == "POST" && path == "/api/v5/tracking/batch" -> {
            body.getAsJsonArray("events")?.forEach { trackedEvents.add(it.asJsonObject) }
            JsonObject().apply { addProperty("success", true) }
        }
        else -> null
    }

    /** The ads for the requested placements, language and country; an ad that lists none fits all. */
    private fun ads(query: Map<String, String>): JsonObject {
        val placements = query["placements"].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
        val language = query["language"].orEmpty()
        val country = (query["country_code"] ?: query["country-code"]).orEmpty()
        val ads = data.getAsJsonArray("ads").map { it.asJsonObject }.filter { ad ->
            (videoAds || ad.getAsJsonObject("media").get("mime_type")?.asString?.startsWith("image/") != false) &&
                ad.getAsJsonArray("placements").any { it.asInt in placements } &&
                ad.fits("languages", language) && ad.fits("countries", country)
        }
        return JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply {
                add("ads", JsonArray().apply { ads.forEach { add(absolute(it)) } })
                add("meta", JsonObject().apply {
                    addProperty("session_id", query["session_id"] ?: UUID.randomUUID().toString())
                    addProperty("refresh_after_ms", data.get("refresh_after_ms").asLong)
                    add("requested_placements", JsonArray().apply { placements.forEach { add(it) } })
                    addProperty("count", ads.size)
                    addProperty("generated_at", Instant.now().toString())
                })
                add("tracking", data.get("tracking"))
            })
        }
    }

    private fun JsonObject.fits(key: String, value: String): Boolean {
        val allowed = getAsJsonArray(key)?.map { it.asString }.orEmpty()
        return allowed.isEmpty() || allowed.any { it.equals(value, ignoreCase = true) }
    }

    /** The ad with its media at this server's address. */
    private fun absolute(ad: JsonObject): JsonObject = ad.deepCopy().apply {
        val media = getAsJsonObject("media")
        listOf("media_url", "hls_url").forEach { key ->
            media.get(key)?.asString?.takeIf { !it.startsWith("http") }?.let { media.addProperty(key, baseUrl() + "ads/" + it) }
        }
    }

    /**
     * The OMS configuration as served: ads_oms.api_url at this server, and mqtt_connection at
     * the broker on [mqttPort], or left out while no broker runs.
     */
    fun configuration(config: JsonElement, mqttPort: Int?): JsonElement = config.deepCopy().asJsonObject.apply {
        getAsJsonObject("ads_oms")?.let { ads ->
            ads.get("api_url")?.asString?.takeIf { !it.startsWith("http") }?.let { ads.addProperty("api_url", baseUrl() + it) }
        }
        if (mqttPort == null) remove("mqtt_connection")
        else getAsJsonObject("mqtt_connection")?.addProperty("port", mqttPort)
    }
}
