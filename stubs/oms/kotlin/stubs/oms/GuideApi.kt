// Stand-in for the OMS programme guide endpoints: a channel's programmes grouped by local day
// (today and the next day, the form the player's guide overlay reads), the same programmes as one
// flat list from now on (`?list=list`, the channel menu's form), and the programmes of a time
// window for a list of channel ids (the TV guide grid). The programmes are the looped guide of
// OmsServer.programmes, so they keep their ids and times between requests.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal class GuideApi(private val oms: OmsServer) {

    fun owns(path: String): Boolean = CHANNEL_GUIDE.matches(path) || path == "/api/v8/channel-guide/tv"

    fun route(method: String, path: String, query: Map<String, String>): JsonElement {
        if (method != "GET") throw OmsServer.ApiError(405, "Method not allowed.")
        val channelGuide = CHANNEL_GUIDE.matchEntire(path)
        return if (channelGuide != null) {
            val channelId = channelGuide.groupValues[1].toLong()
            if (oms.channels.none { it.get("id").asLong == channelId }) throw OmsServer.ApiError(404, "Channel not found.")
            if (query.isEmpty()) dayGroups(channelId) else flatList(channelId)
        } else {
            window(query)
        }
    }

    /** One group per local day from today, titled like "Wed, Dec 16", with the programmes that start that day. */
    private fun dayGroups(channelId: Long) = JsonArray().apply {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        repeat(GUIDE_DAYS) { offset ->
            val day = today.plusDays(offset.toLong())
            val start = day.atStartOfDay(zone).toInstant()
            val stop = day.plusDays(1).atStartOfDay(zone).toInstant()
            add(JsonObject().apply {
                addProperty("title", DAY_TITLE.format(day))
                add("programs", JsonArray().apply {
                    oms.programmes(channelId, start, stop)
                        .filter { !Instant.parse(it.get("start_at").asString).isBefore(start) }
                        .forEach { add(it) }
                })
            })
        }
    }

    /** The programmes still to end within the next GUIDE_DAYS days, the current one first. */
    private fun flatList(channelId: Long) = JsonArray().apply {
        val now = Instant.now()
        oms.programmes(channelId, now, now.plusSeconds(GUIDE_DAYS * 86_400L)).forEach { add(it) }
    }

    /** The programmes of the channels in channel_ids that overlap [start_at, stop_at) (epoch ms). */
    private fun window(query: Map<String, String>): JsonElement {
        val startAt = query["start_at"]?.toLongOrNull()
        val stopAt = query["stop_at"]?.toLongOrNull()
        if (startAt == null || stopAt == null || stopAt <= startAt) {
            throw OmsServer.ApiError(422, "The start_at and stop_at fields must be times in milliseconds, start_at first.")
        }
        val limit = query["limit"]?.toIntOrNull() ?: 25
        val ids = query["channel_ids"].orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
        val known = ids.filter { id -> oms.channels.any { it.get("id").asLong == id } }
        return JsonObject().apply {
            addProperty("start_at", startAt.toString())
            addProperty("stop_at", stopAt.toString())
            addProperty("timezone", query["timezone"])
            addProperty("total_channels", known.size)
            addProperty("has_more", known.size > limit)
            add("programs", JsonArray().apply {
                known.take(limit).forEach { id ->
                    oms.programmes(id, Instant.ofEpochMilli(startAt), Instant.ofEpochMilli(stopAt)).forEach { add(it) }
                }
            })
        }
    }

    companion object {
        private val CHANNEL_GUIDE = Regex("/api/v8/channel/(\\d+)/programme-guide")
        private const val GUIDE_DAYS = 2
        private val DAY_TITLE = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.ENGLISH)
    }
}
