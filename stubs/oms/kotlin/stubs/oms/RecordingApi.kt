// Stand-in for the OMS recording module (network PVR / catch-up): recording schedules, the
// recordings of each channel and their playlists, played as VOD HLS made of the looped video
// segments of the live stand-in. Recordings are the guide's programmes that ended within the last
// RECORDING_HOURS on the channels the user's packages include; schedules and deletions are kept in
// memory per user.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.time.Instant

internal class RecordingApi(private val oms: OmsServer, private val dataDir: File) {

    /** A user's schedule of one programme; cancelled stays listed, delete removes it. */
    private class Schedule(val programme: JsonObject, val repeat: Boolean, var cancelled: Boolean = false)

    /**
     * Per user, by schedule ulid. It starts with the schedules the users made before this run
     * (`schedules.json`: per user, the channel and how many hours ago the scheduled programme was
     * on air), which have completed by now.
     */
    private val schedules: MutableMap<String, MutableMap<String, Schedule>> by lazy {
        val file = File(dataDir, "schedules.json")
        val now = Instant.now()
        val earlier = if (file.exists()) com.google.gson.JsonParser.parseString(file.readText()).asJsonObject else JsonObject()
        earlier.entrySet().associateTo(mutableMapOf()) { (user, list) ->
            user to list.asJsonArray.map { it.asJsonObject }.associateTo(mutableMapOf()) { item ->
                val at = now.minusSeconds(item.get("hours_ago").asLong * 3600)
                val programme = oms.programmes(item.get("channel_id").asLong, at, at.plusSeconds(1)).first()
                "S" + programme.get("ulid").asString to Schedule(programme, false)
            }
        }
    }
    private val deleted = mutableMapOf<String, MutableSet<String>>()

    /** The routes under /api/v8/module/recording, or null when [path] is none of them. */
    fun route(method: String, path: String, query: Map<String, String>, body: JsonObject, username: String): JsonElement? {
        val recording = Regex("/api/v8/module/recording/recordings/([^/]+)(/playlist)?").matchEntire(path)
        val schedule = Regex("/api/v8/module/recording/schedules/([^/]+)").matchEntire(path)
        return when {
            method == "GET" && path == "/api/v8/module/recording/channels" -> channels(username, query)
            method == "GET" && path == "/api/v8/module/recording/recordings" -> recordings(username, query)
            method == "GET" && recording != null && recording.groupValues[2].isNotEmpty() ->
                playlist(username, recording.groupValues[1])
            method == "DELETE" && recording != null && recording.groupValues[2].isEmpty() -> {
                find(username, recording.groupValues[1])
                deleted.getOrPut(username) { mutableSetOf() }.add(recording.groupValues[1])
                oms.message("Recording deleted.")
            }
            method == "GET" && path == "/api/v8/module/recording/schedules" -> scheduleList(username, query["status"])
            method == "POST" && path == "/api/v8/module/recording/schedules" -> createSchedule(username, body)
            method == "DELETE" && schedule != null -> removeSchedule(username, schedule.groupValues[1])
            else -> null
        }
    }

    /** The guide's programme with ulid "P<channelId>-<serial>", as OmsServer.programmes lists it; null if there is none. */
    private fun OmsServer.programme(channelId: Long, serial: Long): JsonObject? {
        val loop = guide.getAsJsonArray(channelId.toString())?.map { it.asJsonObject } ?: return null
        if (serial < 0) return null
        val loopMinutes = loop.sumOf { it.get("minutes").asLong }
        val index = (serial % loop.size).toInt()
        val start = (serial / loop.size * loopMinutes + loop.take(index).sumOf { it.get("minutes").asLong }) * 60
        return programmes(channelId, Instant.ofEpochSecond(start), Instant.ofEpochSecond(start + 1))
            .firstOrNull { it.get("ulid").asString == "P$channelId-$serial" }
    }

    // Recordings

    /** The recordings of [channel] that ended within the window and that the user kept, newest first. */
    private fun channelRecordings(username: String, channel: JsonObject, now: Instant): List<JsonObject> {
        val gone = deleted[username].orEmpty()
        return oms.programmes(channel.get("id").asLong, now.minusSeconds(RECORDING_HOURS * 3600), now)
            .filter { Instant.parse(it.get("stop_at").asString) <= now }
            .map { recordingJson(it, channel) }
            .filter { it.get("id").asString !in gone }
            .reversed()
    }

    private fun recordingJson(programme: JsonObject, channel: JsonObject) = oms.recording(programme, channel).apply {
        addProperty("ulid", programme.get("ulid").asString)
    }

    private fun userChannels(username: String): List<JsonObject> {
        val entitled = oms.entitledChannelIds(username)
        return oms.channels.filter { it.get("id").asLong in entitled }
    }

    /** Channels with recordings, each with its newest `limit` recordings. */
    private fun channels(username: String, query: Map<String, String>): JsonArray {
        val limit = query["limit"]?.toIntOrNull() ?: 12
        val now = Instant.now()
        return JsonArray().apply {
            userChannels(username).forEach { ch ->
                val list = channelRecordings(username, ch, now)
                if (list.isEmpty()) return@forEach
                add(ch.deepCopy().apply {
                    remove("countries")
                    addProperty("subscribed", true)
                    if (query["recordings"] == "true") add("recordings", JsonArray().apply { list.take(limit).forEach { add(it) } })
                })
            }
        }
    }

    /** One channel's recordings (`call_letters`), or a title search (`q`), a page of `limit`. */
    private fun recordings(username: String, query: Map<String, String>): JsonArray {
        val now = Instant.now()
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val text = query["q"]?.trim().orEmpty()
        val list = userChannels(username)
            .filter { query["call_letters"].isNullOrEmpty() || it.get("call_letters").asString == query["call_letters"] }
            .flatMap { channelRecordings(username, it, now) }
            .filter { text.isEmpty() || it.get("title").asString.contains(text, ignoreCase = true) }
        return JsonArray().apply { list.drop((page - 1) * limit).take(limit).forEach { add(it) } }
    }

    /**
     * The recording [id] ("R" + programme ulid "P<channel>-<serial>") if the user has it, with its
     * channel's JSON; 404 otherwise.
     */
    private fun find(username: String, id: String): Pair<JsonObject, JsonObject> {
        val match = Regex("RP(\\d+)-(\\d+)").matchEntire(id) ?: throw OmsServer.ApiError(404, "Recording not found.")
        val channel = userChannels(username).find { it.get("id").asLong == match.groupValues[1].toLong() }
            ?: throw OmsServer.ApiError(404, "Recording not found.")
        val recording = channelRecordings(username, channel, Instant.now()).find { it.get("id").asString == id }
            ?: throw OmsServer.ApiError(404, "Recording not found.")
        return recording to channel
    }

    /** The recording with its stream, and the recordings before and after it on the same channel. */
    private fun playlist(username: String, id: String): JsonObject {
        val (recording, channel) = find(username, id)
        val list = channelRecordings(username, channel, Instant.now()).reversed()
        val index = list.indexOfFirst { it.get("id").asString == id }
        return JsonObject().apply {
            add("recording", recording.apply { addProperty("hls_url", "${oms.url}recording/$id/index.m3u8") })
            list.getOrNull(index + 1)?.let { add("next_recording", it) }
            list.getOrNull(index - 1)?.let { add("previous_recording", it) }
        }
    }

    // Schedules

    /** The schedule's state from the programme's times: scheduled, recording (on air) or completed. */
    private fun status(s: Schedule, now: Instant): String = when {
        s.cancelled -> "cancelled"
        Instant.parse(s.programme.get("stop_at").asString) <= now -> "completed"
        Instant.parse(s.programme.get("start_at").asString) <= now -> "recording"
        else -> "scheduled"
    }

    private fun scheduleJson(ulid: String, s: Schedule, now: Instant) = JsonObject().apply {
        val p = s.programme
        val channel = oms.channels.first { it.get("id").asLong == p.get("channel_id").asLong }
        val start = Instant.parse(p.get("start_at").asString)
        val stop = Instant.parse(p.get("stop_at").asString)
        addProperty("id", ulid)
        addProperty("ulid", ulid)
        addProperty("channel_id", channel.get("id").asLong)
        listOf("title", "content", "category", "rating", "start_at", "stop_at").forEach { add(it, p.get(it)) }
        addProperty("duration", stop.epochSecond - start.epochSecond)
        addProperty("current_status", status(s, now))
        addProperty("status", status(s, now))
        addProperty("is_canceled", s.cancelled)
        addProperty("repeat", s.repeat)
        add("channel", JsonObject().apply { listOf("id", "call_letters", "channel_name").forEach { add(it, channel.get(it)) } })
    }

    private fun scheduleList(username: String, status: String?): JsonObject {
        val now = Instant.now()
        val list = schedules[username].orEmpty().entries
            .filter { status.isNullOrEmpty() || status == "all" || status(it.value, now) == status }
            .sortedBy { it.value.programme.get("start_at").asString }
        return JsonObject().apply {
            add("data", JsonArray().apply { list.forEach { add(scheduleJson(it.key, it.value, now)) } })
        }
    }

    /** Schedules the guide programme `program_ulid` on a channel of the user that has not ended. */
    private fun createSchedule(username: String, body: JsonObject): JsonObject {
        val ulid = body.get("program_ulid")?.takeIf { it.isJsonPrimitive }?.asString
            ?: throw OmsServer.ApiError(422, "The program ulid field is required.")
        val match = Regex("P(\\d+)-(\\d+)").matchEntire(ulid) ?: throw OmsServer.ApiError(422, "The selected program ulid is invalid.")
        val channelId = match.groupValues[1].toLong()
        val programme = oms.programme(channelId, match.groupValues[2].toLong())
            ?: throw OmsServer.ApiError(422, "The selected program ulid is invalid.")
        if (channelId !in oms.entitledChannelIds(username)) {
            throw OmsServer.ApiError(403, "Your subscription does not include this channel.", title = "Not subscribed")
        }
        val now = Instant.now()
        if (Instant.parse(programme.get("stop_at").asString) <= now) {
            throw OmsServer.ApiError(422, "This programme has already ended.")
        }
        val key = "S$ulid"
        val mine = schedules.getOrPut(username) { mutableMapOf() }
        if (mine[key]?.cancelled == false) throw OmsServer.ApiError(422, "This programme is already scheduled.")
        val s = Schedule(programme, body.get("repeat")?.asBoolean ?: false)
        mine[key] = s
        return JsonObject().apply {
            addProperty("id", key)
            addProperty("ulid", key)
            addProperty("channel_id", channelId)
            addProperty("title", programme.get("title").asString)
            addProperty("message", "Recording scheduled: ${programme.get("title").asString}")
            addProperty("program_status", if (status(s, now) == "recording") "on_air" else "upcoming")
            addProperty("current_status", status(s, now))
        }
    }

    /** Cancels a schedule that has not completed; deletes a completed or cancelled one. */
    private fun removeSchedule(username: String, ulid: String): JsonObject {
        val mine = schedules[username]
        val s = mine?.get(ulid) ?: throw OmsServer.ApiError(404, "Schedule not found.")
        return when (status(s, Instant.now())) {
            "scheduled", "recording" -> { s.cancelled = true; oms.message("Recording cancelled.") }
            else -> { mine.remove(ulid); oms.message("Recording deleted.") }
        }
    }

    // Media: the VOD playlist of a recording and its segments, no token (the player sends none)

    /** The live stand-in's looped segments and their durations in seconds. */
    private val segments: List<Pair<File, Double>> by lazy {
        val dir = File(dataDir, SEGMENT_DIR)
        val files = dir.listFiles { f -> f.name.endsWith(".ts") }.orEmpty().sortedBy { it.name }
        val durations = dir.listFiles { f -> f.name.endsWith(".m3u8") }.orEmpty().flatMap { playlist ->
            val lines = playlist.readLines()
            lines.indices.filter { lines[it].startsWith("#EXTINF:") }.mapNotNull { i ->
                lines.drop(i + 1).firstOrNull { !it.startsWith("#") }?.trim()?.substringAfterLast('/')
                    ?.let { it to lines[i].removePrefix("#EXTINF:").substringBefore(',').toDouble() }
            }
        }.toMap()
        files.map { it to (durations[it.name] ?: SEGMENT_SECONDS) }
    }

    /** Answers GET /recording/{id}/index.m3u8 and /recording/{id}/{n}.ts; false for other paths. */
    fun media(exchange: HttpExchange): Boolean {
        val match = Regex("/recording/([^/]+)/(index\\.m3u8|(\\d+)\\.ts)").matchEntire(exchange.requestURI.rawPath) ?: return false
        val id = match.groupValues[1]
        val programme = Regex("RP(\\d+)-(\\d+)").matchEntire(id)?.let { oms.programme(it.groupValues[1].toLong(), it.groupValues[2].toLong()) }
        val (status, type, bytes) = when {
            programme == null || segments.isEmpty() -> Triple(404, "text/plain", "Not found".toByteArray())
            match.groupValues[3].isEmpty() -> Triple(200, "application/vnd.apple.mpegurl", vodPlaylist(id, programme).toByteArray())
            else -> Triple(200, "video/mp2t", segments[match.groupValues[3].toInt() % segments.size].first.readBytes())
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        return true
    }

    /** The programme's whole length as a VOD playlist of the looped segments. */
    private fun vodPlaylist(id: String, programme: JsonObject): String {
        val seconds = Instant.parse(programme.get("stop_at").asString).epochSecond - Instant.parse(programme.get("start_at").asString).epochSecond
        val target = kotlin.math.ceil(segments.maxOf { it.second }).toInt()
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:$target\n#EXT-X-MEDIA-SEQUENCE:0\n")
            var total = 0.0
            var n = 0
            while (total < seconds) {
                val d = segments[n % segments.size].second
                append("#EXTINF:%.3f,\n/recording/%s/%d.ts\n".format(java.util.Locale.ROOT, d, id, n))
                total += d
                n++
            }
            append("#EXT-X-ENDLIST\n")
        }
    }

    companion object {
        const val RECORDING_HOURS = 24L
        /** Where the live stand-in keeps its segments, under the data folder. */
        const val SEGMENT_DIR = "segments"
        const val SEGMENT_SECONDS = 2.0
    }
}
