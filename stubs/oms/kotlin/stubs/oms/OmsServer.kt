// Stand-in for the operator's OMS backend REST API (the server behind StoreKey.OMS_BASE_URL).
// It answers only the routes the app's start, login, device-limit and home jobs call, from the
// JSON files in stubs/oms/data and from the sessions it keeps in memory.
package stubs.oms

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.UUID

class OmsServer private constructor(private val dataDir: File, port: Int) {

    /** A device logged in to an account; the JSON it answers with is the app's LinkDevice. */
    private class Device(val id: Long, val uuid: String, val platform: String?, val model: String?) {
        fun toJson() = JsonObject().apply {
            addProperty("id", id)
            addProperty("uuid", uuid)
            addProperty("platform", platform)
            addProperty("model", model)
            addProperty("device_name", model)
            addProperty("is_active", true)
        }
    }

    internal class Session(val username: String, val deviceId: String)

    internal class ApiError(val status: Int, override val message: String, val errorCode: Int = status,
                           val data: JsonObject? = null, val title: String = "Error") : Exception(message)

    private val gson = Gson()
    internal val users = read("users.json").asJsonArray.map { it.asJsonObject }
    private val packages = read("packages.json").asJsonArray.map { it.asJsonObject }
    internal val channels = read("channels.json").asJsonArray.map { it.asJsonObject }
    internal val guide = read("guide.json").asJsonObject
    internal val tokens = mutableMapOf<String, Session>()
    private val devices = mutableMapOf<String, MutableList<Device>>()
    /** Devices that were refused at the device limit, per user: they may list and log out devices. */
    private val pendingLimit = mutableMapOf<String, MutableSet<String>>()
    private var nextDeviceId = 1L
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The ad server under /ads/ (AdsApi.kt): the configuration's ads_oms.api_url points there. */
    val ads = AdsApi(dataDir, server) { url }

    /** The VOD media API under /vod/ and the VOD entitlement and purchase routes (MediaApi.kt). */
    val media = MediaApi(this, dataDir, server) { url }

    /** Recording schedules, recordings and their VOD streams (RecordingApi.kt). */
    private val recordings = RecordingApi(this, dataDir)
    private val guides = GuideApi(this)

    /** Channel playback, streaming sessions, problem reports and the live HLS streams (LiveApi.kt). */
    val live = LiveApi(this, dataDir, server) { url }

    /** Releases, APK files, app store, diagnostics and the mobile-connect QR (SettingsApi.kt). */
    val settings = SettingsApi(this, dataDir, server) { url }

    /** Account, profiles, vouchers, cart, one-time codes and the QR sign-in (AccountApi.kt). */
    val account = AccountApi(this, server)

    /** The port of the MQTT broker that the configuration's mqtt_connection names; none while null. */
    var mqttPort: Int? = null

    init {
        read("devices.json").asJsonObject.entrySet().forEach { (username, list) ->
            list.asJsonArray.forEach { d ->
                val o = d.asJsonObject
                register(username, o.str("uuid")!!, o.str("platform"), o.str("model"))
            }
        }
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    internal fun read(name: String): JsonElement = JsonParser.parseString(File(dataDir, name).readText())

    internal fun JsonObject.str(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    internal fun handle(exchange: HttpExchange) {
        if (recordings.media(exchange)) return
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: ApiError) {
            e.status to JsonObject().apply {
                addProperty("title", e.title)
                addProperty("message", e.message)
                addProperty("error_code", e.errorCode)
                e.data?.let { add("data", it) }
            }
        } catch (e: Exception) {
            500 to JsonObject().apply {
                addProperty("title", "Error")
                addProperty("message", e.toString())
                addProperty("error_code", 500)
            }
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun route(exchange: HttpExchange): JsonElement {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath.trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val body = exchange.requestBody.readBytes().decodeToString()
            .let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()?.ifEmpty { null }
        val deviceHeader = exchange.requestHeaders.getFirst("X-SyveRia-Id")
        val devicesPath = Regex("/api/v8/auth/account/([^/]+)/devices(?:/(\\d+)/logout)?").matchEntire(path)

        return when {
            method == "GET" && path == "/api/v8/cas/configuration" -> read("app-configuration.json")
            method == "POST" && path == "/api/v8/auth/login" -> login(body)
            method == "POST" && path == "/api/v8/auth/token-refresh" -> refresh(bearer ?: body.str("token"), body)
            method == "GET" && devicesPath != null -> {
                val username = URLDecoder.decode(devicesPath.groupValues[1], "UTF-8")
                if (tokens[bearer]?.username != username && deviceHeader !in pendingLimit[username].orEmpty()) {
                    throw ApiError(401, "Unauthenticated.")
                }
                val id = devicesPath.groupValues[2]
                if (id.isEmpty()) deviceList(username) else logoutDevice(username, id.toLong())
            }
            path.startsWith("/vod/") -> media.route(method, path.removePrefix("/vod"), query, exchange.requestHeaders.getFirst("X-Shared-Id").orEmpty())
            path.startsWith("/ads/") -> ads.route(method, path.removePrefix("/ads"), query, body)
                ?: throw ApiError(404, "Not found: $method $path")
            account.opens(method, path) -> account.open(path, body, deviceHeader)
            else -> {
                val session = tokens[bearer] ?: throw ApiError(401, "Unauthenticated.")
                authenticated(method, path, query, session, bearer!!, body)
            }
        }
    }

    private fun authenticated(method: String, path: String, query: Map<String, String>,
                              session: Session, token: String, body: JsonObject): JsonElement = when {
        method == "POST" && path == "/api/v8/auth/account/logout" -> {
            tokens.remove(token)
            devices[session.username]?.removeAll { it.uuid == session.deviceId }
            message("Logged out.")
        }
        account.owns(method, path) -> account.route(method, path, body, session.username)
        live.owns(path) -> live.route(method, path, query, body, session.username, session.deviceId)
        guides.owns(path) -> guides.route(method, path, query)
        settings.owns(path) -> settings.route(method, path, body, session.username)
        method == "GET" && path == "/api/v8/auth/oms-configuration" -> media.configuration(ads.configuration(read("oms-configuration.json"), mqttPort))
        method == "GET" && path == "/api/v8/categories" -> read("categories.json")
        method == "GET" && path == "/api/v8/channels" -> channelList(session.username, query["country"])
        method == "GET" && path == "/api/v8/channel-guide/mini" -> miniGuide(query["from"])
        method == "GET" && path == "/api/v8/menu-contents" -> read("menu-contents.json")
        method == "GET" && path == "/api/v8/module/recording/primetime" ->
            primetime(session.username, query["limit"]?.toIntOrNull() ?: 12)
        media.isOms(path) -> media.oms(method, path, query, body, session.username, session.deviceId)
        else -> recordings.route(method, path, query, body, session.username)
            ?: throw ApiError(404, "Not found: $method $path")
    }

    internal fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    // Accounts and devices

    internal fun user(username: String) = users.first { it.str("username") == username }

    private fun register(username: String, uuid: String, platform: String?, model: String?): Device =
        Device(nextDeviceId++, uuid, platform, model).also { devices.getOrPut(username) { mutableListOf() }.add(it) }

    /** Finds the account by the one identity field the app sent; "identifier" may be any of them. */
    internal fun login(body: JsonObject): JsonElement {
        val password = body.str("password")
        val found = when {
            body.str("username") != null -> users.find { it.str("username") == body.str("username") }
            body.str("email") != null -> users.find { it.str("email").equals(body.str("email"), true) }
            body.str("mobile") != null -> users.find { it.str("mobile") == body.str("mobile") }
            body.str("identifier") != null -> body.str("identifier").let { id ->
                users.find { it.str("username") == id || it.str("email").equals(id, true) || it.str("mobile") == id }
            }
            else -> throw ApiError(422, "The identifier field is required.")
        }
        if (password == null) throw ApiError(422, "The password field is required.")
        if (found == null || found.str("password") != password) {
            throw ApiError(401, "These credentials do not match our records.")
        }
        val username = found.str("username")!!
        val deviceId = body.str("x_syveria_id") ?: throw ApiError(422, "The x_syveria_id field is required.")
        val userDevices = devices.getOrPut(username) { mutableListOf() }
        val device = userDevices.find { it.uuid == deviceId } ?: run {
            val max = found.get("max_devices").asInt
            if (userDevices.size >= max) {
                pendingLimit.getOrPut(username) { mutableSetOf() }.add(deviceId)
                throw ApiError(403, "You are logged in on ${userDevices.size} of $max devices. Log out one of them to continue.",
                    DEVICE_LIMIT_CODE, JsonObject().apply {
                        addProperty("username", username)
                        add("devices", JsonArray().apply { userDevices.forEach { add(it.toJson()) } })
                    }, "Device Limit")
            }
            val info = body.get("device")?.takeIf { it.isJsonObject }?.asJsonObject
            register(username, deviceId, body.str("app_platform"), info?.str("model"))
        }
        pendingLimit[username]?.remove(deviceId)
        tokens.values.removeIf { it.username == username && it.deviceId == device.uuid }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = Session(username, device.uuid)
        return authResponse(token, username)
    }

    /** Validates the presented token and answers with the same token: the app keeps its stored one. */
    private fun refresh(token: String?, body: JsonObject): JsonElement {
        val session = tokens[token] ?: throw ApiError(401, "Unauthenticated.")
        if (body.str("x_syveria_id").let { it != null && it != session.deviceId }) {
            throw ApiError(401, "This token belongs to another device.")
        }
        return authResponse(token!!, session.username)
    }

    internal fun authResponse(token: String, username: String) = JsonObject().apply {
        addProperty("access_token", token)
        add("auth", userJson(username))
    }

    internal fun userJson(username: String): JsonObject {
        val u = user(username)
        val active = activePackages(username)
        return JsonObject().apply {
            addProperty("username", username)
            addProperty("name", u.str("name"))
            addProperty("is_guest", false)
            add("profiles", u.get("profiles"))
            add("stb_device", JsonObject().apply {
                addProperty("id", users.indexOf(u) + 1)
                addProperty("max_devices", u.get("max_devices").asInt)
                addProperty("devices_in_usages", devices[username].orEmpty().size)
                addProperty("status", true)
                add("alacarte_packages", JsonArray().apply {
                    active.forEach { (subscription, pkg) ->
                        add(JsonObject().apply {
                            addProperty("id", pkg.get("id").asInt)
                            addProperty("package_id", pkg.get("id").asInt)
                            addProperty("activated_at", subscription.str("activated_at"))
                            addProperty("deactivated_at", subscription.str("deactivated_at"))
                            addProperty("is_addon", pkg.get("is_addon")?.asBoolean ?: false)
                            addProperty("trial", false)
                            addProperty("name", pkg.str("name"))
                            addProperty("code", pkg.str("code"))
                            addProperty("channel_ids", pkg.getAsJsonArray("channel_ids").joinToString(",") { it.asString })
                        })
                    }
                })
            })
        }
    }

    private fun deviceList(username: String) = JsonArray().apply { devices[username].orEmpty().forEach { add(it.toJson()) } }

    /** Logs the device out and ends every session it had. */
    private fun logoutDevice(username: String, id: Long): JsonElement {
        val userDevices = devices[username].orEmpty()
        val device = userDevices.find { it.id == id } ?: throw ApiError(404, "Device not found.")
        devices[username]?.remove(device)
        tokens.values.removeIf { it.username == username && it.deviceId == device.uuid }
        return message("Device logged out.").apply {
            addProperty("max_active_devices", user(username).get("max_devices").asInt)
            add("devices", deviceList(username))
        }
    }

    // Catalogue

    /** The user's subscriptions that are in force today, each with its package. */
    internal fun activePackages(username: String): List<Pair<JsonObject, JsonObject>> {
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        return user(username).getAsJsonArray("packages").map { it.asJsonObject }
            .filter { s -> s.str("activated_at")!! <= today && today <= s.str("deactivated_at")!! }
            .mapNotNull { s -> packages.find { it.str("code") == s.str("code") }?.let { s to it } }
    }

    internal fun entitledChannelIds(username: String): Set<Long> =
        activePackages(username).flatMap { (_, pkg) -> pkg.getAsJsonArray("channel_ids").map { it.asLong } }.toSet()

    /** Every channel offered in the country, flagged with whether the user's packages include it. */
    internal fun channelList(username: String, country: String?): JsonArray {
        val entitled = entitledChannelIds(username)
        val now = Instant.now()
        return JsonArray().apply {
            channels.filter { ch ->
                country.isNullOrBlank() || ch.getAsJsonArray("countries")?.any { it.asString.equals(country, true) } != false
            }.forEach { ch ->
                val id = ch.get("id").asLong
                val programmes = programmes(id, now, now.plusSeconds(1))
                add(ch.deepCopy().apply {
                    remove("countries")
                    addProperty("subscribed", id in entitled)
                    programmes.firstOrNull()?.let { current ->
                        add("currentProgram", current)
                        programmes(id, Instant.parse(current.str("stop_at")), Instant.parse(current.str("stop_at")).plusSeconds(1))
                            .firstOrNull()?.let { add("nextChannelProgram", it) }
                    }
                })
            }
        }
    }

    /**
     * Each channel's guide is a loop of programmes, repeated back to back from the Unix epoch, so
     * every time has a programme and the same programme keeps its id and times between requests.
     * Answers the programmes that overlap [from, to).
     */
    internal fun programmes(channelId: Long, from: Instant, to: Instant): List<JsonObject> {
        val loop = guide.getAsJsonArray(channelId.toString())?.map { it.asJsonObject } ?: return emptyList()
        val loopMinutes = loop.sumOf { it.get("minutes").asLong }
        val result = mutableListOf<JsonObject>()
        var cycle = from.epochSecond / 60 / loopMinutes
        var index = 0
        var start = cycle * loopMinutes
        while (start * 60 < to.epochSecond) {
            val item = loop[index]
            val stop = start + item.get("minutes").asLong
            if (stop * 60 > from.epochSecond) {
                val serial = cycle * loop.size + index
                result.add(JsonObject().apply {
                    addProperty("id", channelId * 1_000_000 + serial % 1_000_000)
                    addProperty("ulid", "P$channelId-$serial")
                    addProperty("channel_id", channelId)
                    addProperty("title", item.str("title"))
                    addProperty("content", item.str("content"))
                    addProperty("category", item.str("category"))
                    addProperty("rating", item.str("rating"))
                    addProperty("start_at", ISO.format(Instant.ofEpochSecond(start * 60)))
                    addProperty("stop_at", ISO.format(Instant.ofEpochSecond(stop * 60)))
                })
            }
            start = stop
            if (++index == loop.size) { index = 0; cycle++ }
        }
        return result
    }

    private fun miniGuide(from: String?): JsonArray {
        val start = try {
            from?.let { Instant.parse(it) } ?: Instant.now()
        } catch (e: DateTimeParseException) {
            throw ApiError(422, "The from field must be a date such as 2025-06-01T18:00:00.000Z.")
        }
        return JsonArray().apply {
            channels.forEach { ch -> programmes(ch.get("id").asLong, start, start.plusSeconds(MINI_GUIDE_HOURS * 3600)).forEach { add(it) } }
        }
    }

    /**
     * Each row of primetime.json lists the programmes of its categories that ended within its
     * hours on the channels the user's packages include, newest first, as recordings.
     */
    private fun primetime(username: String, limit: Int): JsonArray {
        val entitled = entitledChannelIds(username)
        val now = Instant.now()
        return JsonArray().apply {
            read("primetime.json").asJsonArray.map { it.asJsonObject }.forEach { row ->
                val categories = row.getAsJsonArray("categories").map { it.asString }.toSet()
                val since = now.minusSeconds(row.get("hours").asLong * 3600)
                val recordings = channels.filter { it.get("id").asLong in entitled }.flatMap { ch ->
                    programmes(ch.get("id").asLong, since, now)
                        .filter { it.str("category") in categories && Instant.parse(it.str("stop_at")) <= now && Instant.parse(it.str("start_at")) >= since }
                        .map { p -> recording(p, ch) }
                }.sortedByDescending { it.str("start_at") }.take(limit)
                add(JsonObject().apply {
                    addProperty("title", row.str("title"))
                    add("data", JsonArray().apply { recordings.forEach { add(it) } })
                })
            }
        }
    }

    internal fun recording(programme: JsonObject, channel: JsonObject) = JsonObject().apply {
        val start = Instant.parse(programme.str("start_at"))
        val stop = Instant.parse(programme.str("stop_at"))
        addProperty("id", "R" + programme.str("ulid"))
        addProperty("channel_id", channel.get("id").asLong)
        listOf("title", "content", "category", "rating", "start_at", "stop_at").forEach { add(it, programme.get(it)) }
        addProperty("duration", stop.epochSecond - start.epochSecond)
        addProperty("status", "completed")
        add("channel", JsonObject().apply {
            listOf("id", "call_letters", "channel_name").forEach { add(it, channel.get(it)) }
        })
    }

    companion object {
        /** The app's ErrorCodes.ERROR_DEVICE_LIMIT.code: the login error code for a full device list. */
        const val DEVICE_LIMIT_CODE = 1001
        private const val MINI_GUIDE_HOURS = 3L
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

        /** Starts the server on 127.0.0.1; port 0 takes a free port. */
        fun start(dataDir: File = File("stubs/oms/data"), port: Int = 0): OmsServer = OmsServer(dataDir, port)

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(File(args.getOrElse(0) { "stubs/oms/data" }), args.getOrElse(1) { "0" }.toInt())
            println("OMS stand-in listening on ${server.url}")
        }
    }
}
