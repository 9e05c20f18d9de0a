// Stand-in for the OMS's live TV part and its stream origin: channel playback with entitlement from
// the user's packages and a per-user concurrent-stream limit, the streaming sessions (heartbeat,
// terminate, destroy, trick-play), the problem-report reasons and submits, and each channel's HLS
// live and timeshift playlists, a sliding window over the looped segments in data/segments.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.util.UUID

class LiveApi(private val oms: OmsServer, private val dataDir: File, server: HttpServer, private val baseUrl: () -> String) {

    /** A stream that a device of [username] plays; [pinned] ones run on other devices and never time out. */
    class Stream(val contextId: String, val username: String, val deviceId: String, var channelId: Long,
                 var seenAtMs: Long, val pinned: Boolean = false, val startedAt: String = java.time.Instant.now().toString())

    /** The running streams by context id. */
    val streams = mutableMapOf<String, Stream>()

    /** Context ids that another device terminated: their next heartbeat says so. */
    private val terminated = mutableSetOf<String>()

    /** Every problem report received (the request body and the username), oldest first. */
    val feedbacks: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Every trick-play request: the channel id and the body. */
    val trickplays: MutableList<Pair<String, JsonObject>> = java.util.Collections.synchronizedList(mutableListOf())

    private val segments = File(dataDir, "segments").listFiles { f -> f.name.endsWith(".ts") }!!.sortedBy { it.name }

    init {
        with(oms) {
            read("streams.json").asJsonArray.map { it.asJsonObject }.forEach { s ->
                val id = UUID.randomUUID().toString()
                streams[id] = Stream(id, s.str("username")!!, s.str("device_id")!!, s.get("channel_id").asLong, Long.MAX_VALUE, true)
            }
        }
        server.createContext("/live/") { exchange -> stream(exchange) }
    }

    /** Whether [path] is one of the routes below. */
    fun owns(path: String): Boolean = PLAYBACK.matches(path) || path.startsWith("/api/v8/device/session-") || path == "/api/v8/feedbacks"

    fun route(method: String, path: String, query: Map<String, String>, body: JsonObject, username: String, deviceId: String): JsonElement =
        synchronized(this) {
            expire()
            val match = PLAYBACK.matchEntire(path)
            when {
                match != null && method == "GET" && match.groupValues[2] == "playback" ->
                    playback(match.groupValues[1].toLong(), query["context_id"], username, deviceId)
                match != null && method == "POST" && match.groupValues[2] == "trickplay" -> {
                    val stream = streams[body.get("context_id")?.asString]
                        ?: throw OmsServer.ApiError(422, "No running stream for this context.")
                    trickplays.add(match.groupValues[1] to body)
                    stream.seenAtMs = System.currentTimeMillis()
                    oms.message("Timeshift started.")
                }
                method == "POST" && path == "/api/v8/device/session-heartbeat" -> heartbeat(body.get("context_id")?.asString, username)
                method == "DELETE" && path == "/api/v8/device/session-terminate" -> {
                    val stream = streams[body.get("context_id")?.asString]?.takeIf { it.username == username }
                        ?: throw OmsServer.ApiError(404, "Session not found.")
                    streams.remove(stream.contextId)
                    terminated.add(stream.contextId)
                    JsonObject().apply {
                        addProperty("message", "Session terminated.")
                        add("session_devices", sessionDevices(username, null))
                    }
                }
                method == "DELETE" && path == "/api/v8/device/session-destroy" -> {
                    streams[body.get("context_id")?.asString]?.takeIf { it.username == username }?.let { streams.remove(it.contextId) }
                    oms.message("Session closed.")
                }
                method == "GET" && path == "/api/v8/feedbacks" -> oms.read("feedbacks.json")
                method == "POST" && path == "/api/v8/feedbacks" -> {
                    if (body.get("feedbacks")?.asString.isNullOrBlank()) throw OmsServer.ApiError(422, "The feedbacks field is required.")
                    feedbacks.add(body.deepCopy().apply { addProperty("username", username) })
                    oms.message("Thank you, your report was sent.")
                }
                else -> throw OmsServer.ApiError(404, "Not found: $method $path")
            }
        }

    /**
     * The channel with its stream URLs when the user's packages include it and a stream is free;
     * a request with a live context of this user moves that stream to the channel. Refusals answer
     * 200 with error_code and reason, as the app reads them.
     */
    private fun playback(channelId: Long, contextId: String?, username: String, deviceId: String): JsonElement {
        val channel = oms.channelList(username, null).map { it.asJsonObject }.find { it.get("id").asLong == channelId }
            ?: throw OmsServer.ApiError(404, "Channel not found.")
        val source = oms.channels.first { it.get("id").asLong == channelId }
        if (!channel.get("subscribed").asBoolean) {
            val expired = with(oms) {
                user(username).getAsJsonArray("packages").map { it.asJsonObject }.any { s ->
                    packages(s.str("code")).any { it == channelId }
                }
            }
            return refusal(channel, if (expired) 1003 else 403, "Not subscribed",
                "${channel.get("channel_name").asString} is not in your packages.")
        }
        val own = streams[contextId]?.takeIf { it.username == username && it.deviceId == deviceId }
        if (own == null) {
            // A device plays one stream at a time: a new one replaces its old one.
            streams.values.removeIf { it.username == username && it.deviceId == deviceId }
            val limit = with(oms) { user(username).get("max_streams")?.asInt ?: 1 }
            if (streams.values.count { it.username == username } >= limit) {
                return refusal(channel, 1002, "Stream limit",
                    "You are watching on $limit of $limit screens. Stop one of them to watch here.").apply {
                    addProperty("reason", "CONCURRENT_STREAM_LIMIT")
                    add("session_devices", sessionDevices(username, limit))
                }
            }
        }
        val stream = own ?: Stream(UUID.randomUUID().toString(), username, deviceId, channelId, 0).also { streams[it.contextId] = it }
        stream.channelId = channelId
        stream.seenAtMs = System.currentTimeMillis()
        val live = "${baseUrl()}live/$channelId/"
        return JsonObject().apply {
            add("data", channel.apply {
                addProperty("channel_url", live + "index.m3u8")
                if (source.get("timeshift")?.asBoolean == true) {
                    addProperty("timeshift_enabled", true)
                    addProperty("timeshift_url", live + "timeshift.m3u8")
                }
            })
            addProperty("context_id", stream.contextId)
            addProperty("reason", "OK")
        }
    }

    private fun packages(code: String?): List<Long> =
        oms.read("packages.json").asJsonArray.map { it.asJsonObject }.filter { it.get("code").asString == code }
            .flatMap { p -> p.getAsJsonArray("channel_ids").map { it.asLong } }

    private fun refusal(channel: JsonObject, code: Int, title: String, message: String) = JsonObject().apply {
        add("data", channel)
        addProperty("error_code", code)
        addProperty("title", title)
        addProperty("message", message)
    }

    /** The user's running streams, as the devices the stream-limit dialog lists. */
    private fun sessionDevices(username: String, limit: Int?) = JsonObject().apply {
        addProperty("device_limit", limit ?: with(oms) { user(username).get("max_streams")?.asInt ?: 1 })
        add("devices", JsonArray().apply {
            streams.values.filter { it.username == username }.forEachIndexed { i, s ->
                val name = oms.channels.find { it.get("id").asLong == s.channelId }?.get("channel_name")?.asString
                add(JsonObject().apply {
                    addProperty("id", i + 1)
                    addProperty("uuid", s.deviceId)
                    addProperty("device_name", s.deviceId)
                    addProperty("model", s.deviceId)
                    addProperty("type", "stream")
                    addProperty("title", name)
                    addProperty("start_at", s.startedAt)
                    addProperty("context_id", s.contextId)
                    addProperty("is_active", true)
                })
            }
        })
    }

    private fun heartbeat(contextId: String?, username: String): JsonElement = JsonObject().apply {
        val stream = streams[contextId]?.takeIf { it.username == username }
        when {
            stream != null -> {
                stream.seenAtMs = System.currentTimeMillis()
                addProperty("reason", "OK")
            }
            contextId in terminated -> {
                addProperty("reason", "SESSION_TERMINATED")
                addProperty("message", "This stream was stopped from another device.")
            }
            else -> {
                addProperty("reason", "SESSION_EXPIRED")
                addProperty("message", "This stream has expired.")
            }
        }
    }

    /** A stream whose device sent no heartbeat for [TIMEOUT_MS] has ended. */
    private fun expire() {
        val now = System.currentTimeMillis()
        streams.values.removeIf { !it.pinned && now - it.seenAtMs > TIMEOUT_MS }
    }

    /**
     * /live/{id}/index.m3u8 is a master playlist: the video (video.m3u8) with an audio rendition per
     * language of [AUDIO] (audio-{code}.m3u8), each the live window of [LIVE_SEGMENTS] segments,
     * whose players take the one stream of their kind from the muxed segments. timeshift.m3u8 is
     * the last [TIMESHIFT_SEGMENTS]; segment n plays file n mod count and is cut at the loop's
     * start. A channel marked offline in channels.json has no stream (404).
     */
    private fun stream(exchange: HttpExchange) {
        exchange.use {
            val parts = exchange.requestURI.path.removePrefix("/live/").split('/')
            val channel = oms.channels.find { it.get("id").asString == parts[0] }
            if (channel == null || channel.get("offline")?.asBoolean == true || parts.size < 2) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            val bytes = when {
                parts[1] == "index.m3u8" -> master().toByteArray()
                parts[1] == "video.m3u8" || AUDIO.any { parts[1] == "audio-${it.first}.m3u8" } -> playlist(LIVE_SEGMENTS).toByteArray()
                parts[1] == "timeshift.m3u8" && channel.get("timeshift")?.asBoolean == true -> playlist(TIMESHIFT_SEGMENTS).toByteArray()
                parts[1] == "seg" && parts.size == 3 -> parts[2].removeSuffix(".ts").toLongOrNull()
                    ?.let { segments[(it % segments.size).toInt()].readBytes() }
                else -> null
            }
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            exchange.responseHeaders.add("Content-Type",
                if (parts[1] == "seg") "video/mp2t" else "application/vnd.apple.mpegurl")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun master(): String = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n")
        AUDIO.forEachIndexed { i, (code, name) ->
            append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aac\",NAME=\"$name\",LANGUAGE=\"$code\",")
            append("DEFAULT=${if (i == 0) "YES" else "NO"},AUTOSELECT=YES,URI=\"audio-$code.m3u8\"\n")
        }
        append("#EXT-X-STREAM-INF:BANDWIDTH=400000,CODECS=\"avc1.42c00c,mp4a.40.2\",AUDIO=\"aac\"\nvideo.m3u8\n")
    }

    private fun playlist(size: Int): String {
        val last = System.currentTimeMillis() / (SEGMENT_SECONDS * 1000)
        val first = maxOf(0, last - size + 1)
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SECONDS\n")
            append("#EXT-X-MEDIA-SEQUENCE:$first\n#EXT-X-DISCONTINUITY-SEQUENCE:${first / segments.size}\n")
            for (n in first..last) {
                if (n != first && n % segments.size == 0L) append("#EXT-X-DISCONTINUITY\n")
                append("#EXTINF:$SEGMENT_SECONDS.0,\nseg/$n.ts\n")
            }
        }
    }

    companion object {
        private val PLAYBACK = Regex("/api/v8/channel/(\\d+)/(playback|trickplay)")
        const val SEGMENT_SECONDS = 2L
        const val LIVE_SEGMENTS = 5
        const val TIMESHIFT_SEGMENTS = 150
        const val TIMEOUT_MS = 120_000L
        /** The audio renditions of a live stream: language code and name. */
        val AUDIO = listOf("en" to "English", "ne" to "Nepali")
    }
}
