// Stand-in for the VOD media API (the server behind the OMS configuration's vod_oms.api_url, here
// under /vod/) and for the OMS routes of VOD entitlement and purchase: the subscription checks,
// the wallet with its GPay barcode, and the payment partners. The catalogue (titles, a series'
// episodes, casts, photos, collections, prices) comes from data/media.json; videos, trailers and
// cast streams are VOD HLS made of the live stand-in's looped segments (data/segments).
// Progress, favourites and purchases are kept in memory per user. Billing is a plain stand-in:
// every payment stays unpaid, except when test code sets billing.paid.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Instant
import java.util.Locale

/**
 * Serves the VOD catalogue from media.json and handles VOD entitlement and wallet payments, all
 * held in memory. The media route matches the path against a regex per route kind and builds JSON
 * from the parsed catalogue: titleJson fills in genres, casts, packages and prices, and videosOf
 * treats a title without episodes as a single video. Stream keys such as "t5" for a trailer, "c3"
 * for a cast stream or a plain video id go through streamSeconds to get a length; the playlist is
 * then written with one entry per two seconds of that length, and each entry serves a segment file
 * picked by index modulo the number of files. A purchase counts only in a fixed order:
 * wallet/create must first record a transaction whose amount matches the price, and then a
 * create-barcode request for it must arrive while billing.paid is set. That request completes the
 * transaction once, adds the title or package to the user's bought sets that entitled checks, and
 * passes the message to onPaymentNotification.
 */
class MediaApi internal constructor(private val oms: OmsServer, private val dataDir: File, server: HttpServer,
                                    private val baseUrl: () -> String) {

    /** The payment provider: it answers unpaid unless a test sets [paid]. */
    class Billing {
        @Volatile
        var paid: Boolean = false
    }

    val billing = Billing()

    /** Told the push message of each completed payment (the operator sends it to the device over MQTT). */
    var onPaymentNotification: ((deviceId: String, message: String) -> Unit)? = null

    /** A started wallet payment. */
    private class Transaction(val trace: String, val username: String, val deviceId: String, val amount: Long,
                              val productCode: String, val extra: JsonObject, var completed: Boolean = false)

    private val data = JsonParser.parseString(File(dataDir, "media.json").readText()).asJsonObject
    private val genres = data.getAsJsonArray("genres").map { it.asJsonObject }
    private val titles = (data.getAsJsonArray("movies") + data.getAsJsonArray("series")).map { it.asJsonObject }
    private val casts = data.getAsJsonArray("casts").map { it.asJsonObject }
    private val progress = mutableMapOf<String, MutableMap<Long, Pair<Long, Long>>>()
    private val favorites = mutableMapOf<String, MutableSet<Long>>()
    private val boughtTitles = mutableMapOf<String, MutableSet<String>>()
    private val boughtPackages = mutableMapOf<String, MutableSet<String>>()
    private val transactions = mutableMapOf<String, Transaction>()

    init {
        server.createContext("/vod/stream/") { exchange ->
            val match = Regex("/vod/stream/([^/]+)/(index\\.m3u8|(\\d+)\\.ts)").matchEntire(exchange.requestURI.rawPath)
            val seconds = match?.let { streamSeconds(it.groupValues[1]) }
            val (status, type, bytes) = when {
                match == null || seconds == null || segments.isEmpty() -> Triple(404, "text/plain", "Not found".toByteArray())
                match.groupValues[3].isEmpty() -> Triple(200, "application/vnd.apple.mpegurl", playlist(match.groupValues[1], seconds).toByteArray())
                else -> Triple(200, "video/mp2t", segments[match.groupValues[3].toInt() % segments.size].readBytes())
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** The OMS configuration with vod_oms.api_url made absolute on this server. */
    fun configuration(config: JsonElement): JsonElement = config.deepCopy().asJsonObject.apply {
        getAsJsonObject("vod_oms")?.let { vod ->
            vod.get("api_url")?.asString?.takeIf { !it.startsWith("http") }?.let { vod.addProperty("api_url", baseUrl() + it) }
        }
    }

    // The media API (under /vod); the user is the one the X-Shared-Id header names

    fun route(method: String, path: String, query: Map<String, String>, user: String): JsonElement {
        val media = Regex("/api/v1/media/([^/]+)(/playlist)?").matchEntire(path)
        val video = Regex("/api/v1/videos/(\\d+)/(playlist|progress)").matchEntire(path)
        val cast = Regex("/api/v1/casts/(\\d+)").matchEntire(path)
        val favorite = Regex("/api/v1/devices/[^/]+/favorites/(\\d+)").matchEntire(path)
        return when {
            method == "GET" && path == "/api/v1/media/collections" -> collections(user, query["includes"].orEmpty())
            method == "GET" && path == "/api/v1/media/dashboard" -> dashboard(query["type"])
            method == "GET" && path == "/api/v1/media/recommendation" -> JsonObject().apply {
                add("collection", genreRows(titles))
            }
            method == "GET" && path == "/api/v1/media" -> page(filter(query), query)
            method == "GET" && media != null && media.groupValues[2].isEmpty() ->
                JsonObject().apply { add("data", titleJson(title(media.groupValues[1]))) }
            method == "GET" && media != null -> playable(user, title(media.groupValues[1]), null)
            method == "GET" && video != null && video.groupValues[2] == "playlist" -> {
                val id = video.groupValues[1].toLong()
                playable(user, titles.find { videosOf(it).any { v -> v.get("id").asLong == id } } ?: notFound(), id)
            }
            method == "POST" && video != null -> {
                val position = query["position"]?.toLongOrNull() ?: throw OmsServer.ApiError(422, "The position field is required.")
                val duration = query["duration"]?.toLongOrNull() ?: throw OmsServer.ApiError(422, "The duration field is required.")
                if (user.isNotEmpty()) progress.getOrPut(user) { mutableMapOf() }[video.groupValues[1].toLong()] = position to duration
                oms.message("Progress saved.")
            }
            method == "GET" && path == "/api/v1/genres" -> JsonObject().apply {
                add("genres", JsonArray().apply { if (query["tags"] != "adult") genres.forEach { add(it) } })
            }
            method == "GET" && path == "/api/v1/filters" -> JsonObject().apply { add("languages", data.get("languages")) }
            method == "GET" && path == "/api/v1/casts" -> JsonArray().apply {
                casts.groupBy { it.get(query["group-by"] ?: "state").asString }.forEach { (group, members) ->
                    add(JsonObject().apply {
                        addProperty("title", group)
                        add("casts", JsonArray().apply { members.forEach { add(castJson(it, false)) } })
                    })
                }
            }
            method == "GET" && cast != null -> castJson(casts.find { it.get("id").asString == cast.groupValues[1] } ?: notFound(),
                query["stream"] == "true")
            method == "GET" && path == "/api/v1/photos" -> photos(query)
            method == "GET" && path == "/api/v1/search" -> search(query["q"].orEmpty())
            method == "POST" && favorite != null -> {
                val mine = favorites.getOrPut(user) { mutableSetOf() }
                val id = title(favorite.groupValues[1]).get("id").asLong
                if (!mine.remove(id)) mine.add(id)
                oms.message(if (id in mine) "Added to your list." else "Removed from your list.")
            }
            method == "GET" && path == "/api/v1/hello" -> oms.message("Hello.")
            else -> throw OmsServer.ApiError(404, "Not found: $method /vod$path")
        }
    }

    private fun notFound(): Nothing = throw OmsServer.ApiError(404, "The title was not found.")

    /** A title by its id or uuid. */
    private fun title(key: String): JsonObject =
        titles.find { it.get("id").asString == key || it.get("uuid").asString == key } ?: notFound()

    private fun videosOf(title: JsonObject): List<JsonObject> = title.getAsJsonArray("episodes")?.map { it.asJsonObject }
        ?: listOf(JsonObject().apply {
            addProperty("id", title.get("video_id").asLong)
            addProperty("title", title.get("title").asString)
            addProperty("duration", title.get("duration").asLong)
        })

    private fun packageCodes(title: JsonObject): List<String> = title.getAsJsonArray("packages")?.map { it.asString }.orEmpty()

    private fun titleJson(title: JsonObject, brief: Boolean = false): JsonObject = JsonObject().apply {
        listOf("id", "uuid", "title", "description", "year", "content_rating", "vote_average", "image_url", "backdrop_path")
            .forEach { key -> title.get(key)?.let { add(key, it) } }
        title.getAsJsonArray("episodes")?.let { addProperty("seasons_count", 1) }
        add("genres", JsonArray().apply { title.getAsJsonArray("genres").forEach { id -> add(genres.first { it.get("id") == id }) } })
        if (brief) return@apply
        add("casts", JsonArray().apply {
            title.getAsJsonArray("casts")?.forEach { credit ->
                val (id, department) = credit.asJsonArray.let { it[0].asLong to it[1].asString }
                add(castJson(casts.first { it.get("id").asLong == id }, false).apply { addProperty("department", department) })
            }
        })
        val costs = data.getAsJsonArray("packages").map { it.asJsonObject }
        add("packages", JsonArray().apply { packageCodes(title).forEach { code -> add(costs.first { it.get("code").asString == code }) } })
        data.getAsJsonObject("prices").get(title.get("id").asString)?.let {
            add("prices", JsonObject().apply { add("base_buy_price", it) })
            add("templates", data.get("templates"))
        }
        add("broadcaster", data.get("broadcaster"))
        if (title.get("trailer")?.asBoolean == true) add("trailer", JsonObject().apply {
            addProperty("id", title.get("id").asLong)
            addProperty("url", "stream/t${title.get("id").asLong}/index.m3u8")
        })
    }

    private fun castJson(cast: JsonObject, streams: Boolean) = JsonObject().apply {
        listOf("id", "name", "biography", "profile_path").forEach { add(it, cast.get(it)) }
        if (streams) add("streams", streamsOf(cast))
    }

    private fun streamsOf(cast: JsonObject) = JsonArray().apply {
        cast.getAsJsonArray("streams").forEach { s ->
            add(s.deepCopy().asJsonObject.apply { addProperty("stream_url", baseUrl() + "vod/stream/c${get("id").asLong}/index.m3u8") })
        }
    }

    /** The title's video to play (the asked one, else the first episode), with its episodes for a series. */
    private fun playable(user: String, title: JsonObject, videoId: Long?): JsonObject {
        val videos = videosOf(title)
        val chosen = videos.find { it.get("id").asLong == videoId } ?: videos.first()
        fun videoJson(v: JsonObject) = JsonObject().apply {
            val id = v.get("id").asLong
            addProperty("id", id)
            addProperty("title", v.get("title").asString)
            addProperty("sub_title", title.get("title").asString)
            v.get("episode")?.let { add("episode", it) }
            addProperty("still_path", title.get("backdrop_path").asString)
            addProperty("content_rating", 0)
            add("packages", titleJson(title).get("packages"))
            add("media_sources", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("url", "stream/$id/index.m3u8")
                    addProperty("mime_type", "application/vnd.apple.mpegurl")
                })
            })
            // Resume where the user left off, unless the video was watched to (nearly) its end.
            progress[user]?.get(id)?.takeIf { (position, duration) -> position < duration - 10 }?.let { (position, _) ->
                add("playback", JsonObject().apply { addProperty("resume_position", position) })
            }
        }
        return JsonObject().apply {
            add("video", videoJson(chosen))
            if (title.has("episodes")) add("episodes", JsonArray().apply { videos.forEach { add(videoJson(it)) } })
        }
    }

    private fun collections(user: String, includes: String) = JsonArray().apply {
        fun row(slug: String, name: String, list: List<JsonObject>, filterBy: String? = null) = add(JsonObject().apply {
            addProperty("slug", slug)
            addProperty("title", name)
            filterBy?.let { addProperty("filter_by", it) }
            add("list", JsonArray().apply { list.forEach { add(titleJson(it, true)) } })
        })
        val fixed = data.getAsJsonArray("collections").map { it.asJsonObject }.associateBy { it.get("slug").asString }
        includes.split(",").map { it.trim() }.forEach { slug ->
            when (slug) {
                "continue-watching" -> row(slug, "Continue watching", titles.filter { t ->
                    videosOf(t).any { v -> progress[user]?.containsKey(v.get("id").asLong) == true }
                })
                "watchlist" -> row(slug, "My list", titles.filter { it.get("id").asLong in favorites[user].orEmpty() })
                else -> fixed[slug]?.let { c ->
                    row(slug, c.get("title").asString, c.getAsJsonArray("ids").map { title(it.asString) }, c.get("filter_by")?.asString)
                }
            }
        }
    }

    private fun typeOf(dashboardType: String?) = when (dashboardType) {
        "1" -> "movies"
        "2" -> "tv-shows"
        "3" -> "web-series"
        else -> throw OmsServer.ApiError(422, "The type must be 1 (movies), 2 (TV shows) or 3 (web series).")
    }

    /** A dashboard: the best rated titles of the type, then a row per genre of at most ten titles. */
    private fun dashboard(type: String?): JsonObject {
        val ofType = titles.filter { it.get("type").asString == typeOf(type) }
        return JsonObject().apply {
            add("recommendations", JsonArray().apply {
                ofType.sortedByDescending { it.get("vote_average")?.asDouble ?: 0.0 }.take(5).forEach { add(titleJson(it, true)) }
            })
            add("collection", genreRows(ofType))
        }
    }

    private fun genreRows(list: List<JsonObject>) = JsonArray().apply {
        genres.forEach { genre ->
            val inGenre = list.filter { t -> t.getAsJsonArray("genres").contains(genre.get("id")) }
            if (inGenre.isNotEmpty()) add(JsonObject().apply {
                add("title", genre.get("name"))
                add("genre", genre)
                add("list", JsonArray().apply { inGenre.take(10).forEach { add(titleJson(it, true)) } })
            })
        }
    }

    private fun filter(query: Map<String, String>): List<JsonObject> {
        var list = titles
        query["type"]?.let { type -> list = list.filter { it.get("type").asString == type } }
        (query["genre_id"] ?: query["genre-id"])?.let { g -> list = list.filter { t -> t.getAsJsonArray("genres").any { it.asString == g } } }
        query["cast-id"]?.let { c -> list = list.filter { t -> t.getAsJsonArray("casts")?.any { it.asJsonArray[0].asString == c } == true } }
        if ((query["filter_by"] ?: query["filter-by"]) == "latest") list = list.sortedByDescending { it.get("id").asLong }
        return list
    }

    private fun <T> pageOf(list: List<T>, query: Map<String, String>): List<T> {
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 35
        return list.drop((page - 1) * limit).take(limit)
    }

    private fun page(list: List<JsonObject>, query: Map<String, String>) = JsonObject().apply {
        add("data", JsonArray().apply { pageOf(list, query).forEach { add(titleJson(it, true)) } })
        addProperty("total", list.size)
    }

    private fun photos(query: Map<String, String>): JsonObject {
        val all = data.getAsJsonObject("photos").getAsJsonArray(query["directory"].orEmpty())?.map { it.asJsonObject }
            ?: throw OmsServer.ApiError(404, "No such photo directory.")
        return JsonObject().apply {
            add("data", JsonArray().apply {
                pageOf(all, query).forEach { p ->
                    add(p.deepCopy().apply {
                        addProperty("url", "photos/${p.get("id").asLong}.png")
                        addProperty("thumbnail_url", "photos/${p.get("id").asLong}-small.png")
                    })
                }
            })
            addProperty("total", all.size)
        }
    }

    private fun search(q: String): JsonObject {
        fun hit(name: JsonElement?) = q.isNotBlank() && name?.asString?.contains(q, ignoreCase = true) == true
        return JsonObject().apply {
            add("movies", JsonArray().apply { titles.filter { it.get("type").asString == "movies" && hit(it.get("title")) }.forEach { add(titleJson(it, true)) } })
            add("series", JsonArray().apply { titles.filter { it.get("type").asString != "movies" && hit(it.get("title")) }.forEach { add(titleJson(it, true)) } })
            add("casts", JsonArray().apply { casts.filter { hit(it.get("name")) }.forEach { add(castJson(it, false)) } })
            add("streams", JsonArray().apply { casts.flatMap { streamsOf(it).map { s -> s.asJsonObject } }.filter { hit(it.get("title")) }.forEach { add(it) } })
        }
    }

    /** Seconds of a stream: a video's length, a trailer's minute, a cast stream's ten minutes. */
    private fun streamSeconds(key: String): Long? = when {
        key.startsWith("t") -> 60L.takeIf { key.drop(1).toLongOrNull()?.let { id -> titles.any { it.get("id").asLong == id } } == true }
        key.startsWith("c") -> 600L.takeIf { casts.any { c -> c.getAsJsonArray("streams").any { it.asJsonObject.get("id").asString == key.drop(1) } } }
        else -> titles.flatMap { videosOf(it) }.find { it.get("id").asString == key }?.get("duration")?.asLong
    }

    /** The live stand-in's looped segments, each SEGMENT_SECONDS long. */
    private val segments: List<File> by lazy {
        File(dataDir, "segments").listFiles { f -> f.name.endsWith(".ts") }.orEmpty().sortedBy { it.name }
    }

    private fun playlist(key: String, seconds: Long) = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:${SEGMENT_SECONDS.toInt()}\n#EXT-X-MEDIA-SEQUENCE:0\n")
        for (n in 0 until (seconds / SEGMENT_SECONDS).toInt()) {
            append("#EXTINF:%.3f,\n/vod/stream/%s/%d.ts\n".format(Locale.ROOT, SEGMENT_SECONDS, key, n))
        }
        append("#EXT-X-ENDLIST\n")
    }

    // The OMS side: entitlement and purchase, for the signed-in user

    fun isOms(path: String): Boolean = path == "/api/auth/subscriberAuthorize" || path == "/api/v7/auth/account/subscription" ||
        path == "/api/v8/channel-guide" ||
        path.startsWith("/api/v5/account/wallet/") || path == "/api/v5/payment-partners"

    fun oms(method: String, path: String, query: Map<String, String>, body: JsonObject, username: String, deviceId: String): JsonElement {
        val barcode = Regex("/api/v5/account/wallet/gpay/create-barcode/([^/]+)").matchEntire(path)
        return when {
            method == "POST" && path == "/api/auth/subscriberAuthorize" -> {
                val title = title(body.get("content_id")?.asString ?: throw OmsServer.ApiError(422, "The content_id field is required."))
                if (!entitled(username, packageCodes(title), title.get("uuid").asString)) throw notSubscribed()
                oms.message("Authorized.")
            }
            method == "POST" && path == "/api/v7/auth/account/subscription" -> {
                val codes = query["packages"]?.split(",")?.filter { it.isNotBlank() }.orEmpty()
                if (query["type"] == "PRODUCT_PACKAGE_ADDON" && codes.isEmpty()) throw OmsServer.ApiError(422, "The packages field is required.")
                if (!entitled(username, codes, null)) throw notSubscribed()
                oms.authResponse("", username).apply { remove("access_token") }
            }
            method == "GET" && path == "/api/v5/payment-partners" -> data.get("payment_partners")
            // The search's programmes: those of the next day whose title holds q.
            method == "GET" && path == "/api/v8/channel-guide" -> JsonArray().apply {
                val q = query["q"].orEmpty()
                val now = Instant.now()
                oms.channels.flatMap { oms.programmes(it.get("id").asLong, now, now.plusSeconds(24 * 3600)) }
                    .filter { q.isNotBlank() && it.get("title").asString.contains(q, ignoreCase = true) }
                    .distinctBy { it.get("title").asString }
                    .let { pageOf(it, query) }.forEach { add(it) }
            }
            method == "POST" && path == "/api/v5/account/wallet/create" -> createTransaction(body, username, deviceId)
            method == "POST" && barcode != null -> {
                val transaction = transactions[barcode.groupValues[1]]?.takeIf { it.username == username }
                    ?: return JsonObject().apply {
                        add("respCode", JsonObject().apply { addProperty("rc", "0404"); addProperty("msg", "Unknown transaction.") })
                    }
                if (billing.paid) complete(transaction)
                JsonObject().apply {
                    add("respCode", JsonObject().apply { addProperty("rc", "0000"); addProperty("msg", "OK") })
                    add("privateData", JsonObject().apply {
                        addProperty("qrdata", "gpay://pay?trace=${transaction.trace}&amount=${transaction.amount}&merchant=syveria")
                    })
                }
            }
            else -> throw OmsServer.ApiError(404, "Not found: $method $path")
        }
    }

    private fun notSubscribed() = OmsServer.ApiError(403, "Your packages do not include this title.", title = "Not subscribed")

    /** A title with no package needs any package in force; else one of its packages, or the title bought. */
    private fun entitled(username: String, codes: List<String>, uuid: String?): Boolean {
        val active = oms.activePackages(username).map { (_, pkg) -> pkg.get("code").asString }
        if (codes.isEmpty()) return active.isNotEmpty()
        // The account check names packages only: a title bought counts for the packages it is in.
        val bought = boughtTitles[username].orEmpty()
        return codes.any { it in active || it in boughtPackages[username].orEmpty() } ||
            (if (uuid != null) uuid in bought else titles.any { it.get("uuid").asString in bought && packageCodes(it).any { c -> c in codes } })
    }

    private fun createTransaction(body: JsonObject, username: String, deviceId: String): JsonObject {
        val extra = body.getAsJsonObject("extra") ?: JsonObject()
        val price = when (body.get("product_code")?.asString) {
            "vod_pay_per_view" -> data.getAsJsonObject("prices").get(title(extra.get("movieId")?.asString ?: "").get("id").asString)?.asString
            "vod_package" -> data.getAsJsonArray("packages").map { it.asJsonObject }
                .find { it.get("code").asString == extra.get("videoPackageCode")?.asString }?.get("cost")?.asString
            else -> throw OmsServer.ApiError(422, "The product_code must be vod_pay_per_view or vod_package.")
        } ?: throw OmsServer.ApiError(422, "This product is not for sale.")
        if (body.get("amount")?.asString != price) throw OmsServer.ApiError(422, "The amount does not match the price ($price).")
        val transaction = Transaction("T%06d".format(transactions.size + 1), username, deviceId, price.toLong(),
            body.get("product_code").asString, extra)
        transactions[transaction.trace] = transaction
        return JsonObject().apply {
            addProperty("amount", transaction.amount)
            addProperty("trace_number", transaction.trace)
            addProperty("product_code", transaction.productCode)
        }
    }

    /** A paid transaction: the purchase is granted, and the device is told (PAYMENT_NOTIFICATION). */
    private fun complete(transaction: Transaction) {
        if (transaction.completed) return
        transaction.completed = true
        val payment = JsonObject().apply { addProperty("type", transaction.productCode) }
        transaction.extra.get("movieId")?.asString?.let {
            boughtTitles.getOrPut(transaction.username) { mutableSetOf() }.add(it)
            payment.addProperty("movie_id", it)
        }
        transaction.extra.get("videoPackageCode")?.asString?.let {
            boughtPackages.getOrPut(transaction.username) { mutableSetOf() }.add(it)
            payment.addProperty("vod_package", it)
        }
        val message = JsonObject().apply { addProperty("TYPE", "PAYMENT_NOTIFICATION"); add("payment", payment) }
        onPaymentNotification?.invoke(transaction.deviceId, message.toString())
    }

    private companion object {
        const val SEGMENT_SECONDS = 2.0
    }
}
