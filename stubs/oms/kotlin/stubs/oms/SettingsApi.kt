// Stand-in for the OMS's settings-side services: the app releases (version check, and the start
// gate's "app_update" refusal of a version below a mandatory release), the APK files of releases
// and of the app store's apps, the app store list and detail, the connection diagnostics (config,
// per-channel origin and CDN playlists on the live HLS streams, stored reports) and the
// mobile-connect QR image of the signed-in account.
package stubs.oms

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random

class SettingsApi(private val oms: OmsServer, dataDir: File, server: HttpServer, private val baseUrl: () -> String) {

    private val gson = Gson()
    private val update = oms.read("app-update.json").asJsonObject
    private val releases = update.getAsJsonArray("releases").map { it.asJsonObject }
    private val store = oms.read("app-store.json").asJsonArray.map { it.asJsonObject }
    private val diagnostics = oms.read("diagnostics.json").asJsonObject
    private val apks = mutableMapOf<String, ByteArray>()

    /** Version codes of the releases offered to devices: the published ones, plus -Doms.publish=5790,5800. */
    val published: MutableSet<Int> = releases.filter { it.get("published").asBoolean }.map { it.code() }.toMutableSet().apply {
        System.getProperty("oms.publish")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.let { addAll(it) }
    }

    /** Every diagnostics report received (its body and the username), oldest first. */
    val reports: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** Every mobile-connect code handed out: the code and the account it links to. */
    val connectCodes: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    init {
        server.createContext("/files/apps/") { apkFile(it) }
        server.createContext("/api/v8/version/check-update") { exchange ->
            val code = query(exchange)["app_version_code"]?.toIntOrNull()
            if (code == null) send(exchange, 422, error(422, "Error", "The app version code field is required."))
            else offerUpdate(exchange, code, mandatoryOnly = false)
                ?: send(exchange, 200, oms.message("Version ${version(code)} is up to date."))
        }
        // The start gate: an app below a published mandatory release is refused before sign-in.
        for (path in listOf("/api/v8/auth/token-refresh", "/api/v8/auth/login")) {
            server.createContext(path) { exchange ->
                val code = exchange.requestHeaders.getFirst("X-App-Code")?.toIntOrNull()
                if (exchange.requestURI.path != path || code == null || offerUpdate(exchange, code, mandatoryOnly = true) == null) {
                    oms.handle(exchange)
                }
            }
        }
        server.createContext("/api/v7/auth/account/qrcode") { qrCode(it) }
    }

    fun owns(path: String): Boolean = path.startsWith("/api/v8/diagnostics/") || DIAGNOSTICS.matches(path) ||
        path.startsWith("/api/v8/cas/app-store")

    fun route(method: String, path: String, body: JsonObject, username: String): JsonElement {
        val channelDiagnostics = DIAGNOSTICS.matchEntire(path)
        return when {
            method == "GET" && path == "/api/v8/diagnostics/config" -> diagnosticsConfig()
            method == "GET" && channelDiagnostics != null -> channelDiagnostics(channelDiagnostics.groupValues[1].toLong())
            method == "POST" && path == "/api/v8/diagnostics/report" -> {
                val mode = body.get("mode")?.asString
                if (mode !in listOf("generic", "channel")) throw OmsServer.ApiError(422, "The mode must be generic or channel.")
                if (mode == "channel" && body.get("channel_id") == null) throw OmsServer.ApiError(422, "The channel id field is required.")
                reports.add(body.deepCopy().apply { addProperty("username", username) })
                oms.message("Report received.").apply { addProperty("id", reports.size) }
            }
            method == "GET" && path == "/api/v8/cas/app-store" -> JsonArray().apply { store.forEach { add(storeApp(it)) } }
            method == "GET" && path.startsWith("/api/v8/cas/app-store/") ->
                store.find { it.get("id").asString == path.substringAfterLast('/') }?.let { storeApp(it) }
                    ?: throw OmsServer.ApiError(404, "App not found.")
            else -> throw OmsServer.ApiError(404, "Not found: $method $path")
        }
    }

    // Releases and APK files

    private fun JsonObject.code() = get("version_code").asInt

    private fun version(code: Int) = releases.find { it.code() == code }?.get("version")?.asString ?: code.toString()

    /**
     * Answers 426 with the newest published release above [code] (only a mandatory one when
     * [mandatoryOnly]) as "app_update", or null when there is none.
     */
    private fun offerUpdate(exchange: HttpExchange, code: Int, mandatoryOnly: Boolean): Unit? {
        val release = releases.filter { it.code() in published && it.code() > code && (!mandatoryOnly || it.get("mandatory").asBoolean) }
            .maxByOrNull { it.code() } ?: return null
        val version = release.get("version").asString
        send(exchange, 426, error(426, update.get("title").asString, release.get("message").asString).apply {
            add("app_update", JsonObject().apply {
                addProperty("version", version)
                addProperty("version_code", release.code())
                addProperty("mandatory", release.get("mandatory").asBoolean)
                addProperty("download_url", "${baseUrl()}files/apps/maxtv-$version.apk")
            })
        })
        return Unit
    }

    /** /files/apps/{package}-{version}.apk: a release of this app ("maxtv") or an app of the store. */
    private fun apkFile(exchange: HttpExchange) {
        exchange.requestBody.readBytes()
        val name = exchange.requestURI.path.removePrefix("/files/apps/").removeSuffix(".apk")
        val bytes = apk(name)
        if (bytes == null) {
            send(exchange, 404, error(404, "Error", "File not found."))
            return
        }
        exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The package file of [name] ("package-version"): a zip with the package's manifest facts and a
     * code entry of [APK_BYTES] bytes, the same on every request.
     */
    @Synchronized
    private fun apk(name: String): ByteArray? = apks[name] ?: run {
        val pkg = name.substringBeforeLast('-')
        val version = name.substringAfterLast('-')
        val known = if (pkg == "maxtv") releases.any { it.get("version").asString == version }
        else store.any { it.get("package").asString == pkg && it.getAsJsonObject("meta").get("version").asString == version }
        if (!known) return null
        val code = Random(name.hashCode()).nextBytes(APK_BYTES)
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.txt"))
            zip.write("package=$pkg\nversionName=$version\n".toByteArray())
            zip.putNextEntry(ZipEntry("classes.dex").apply {
                method = ZipEntry.STORED
                size = code.size.toLong()
                crc = CRC32().apply { update(code) }.value
            })
            zip.write(code)
        }
        out.toByteArray().also { apks[name] = it }
    }

    private fun storeApp(app: JsonObject) = app.deepCopy().apply {
        val meta = getAsJsonObject("meta")
        val file = "${remove("package").asString}-${meta.get("version").asString}"
        meta.addProperty("file_size", "${apk(file)!!.size / 1024} KB")
        meta.addProperty("app_download_url", "files/apps/$file.apk")
    }

    // Connection diagnostics

    private fun originUrl(channelId: Long) = "${baseUrl()}live/$channelId/index.m3u8"

    /** The CDN edge: the same streams under another host name of this machine. */
    private fun cdnUrl(channelId: Long) = originUrl(channelId).replace("//127.0.0.1:", "//localhost:")

    private fun source(url: String) = JsonObject().apply {
        addProperty("enabled", true)
        addProperty("url", url)
    }

    private fun diagnosticsConfig() = diagnostics.getAsJsonObject("config").deepCopy().apply {
        val channelId = diagnostics.get("generic_channel_id").asLong
        getAsJsonObject("generic").apply {
            add("origin", source(originUrl(channelId)))
            add("cdn", source(cdnUrl(channelId)))
        }
    }

    private fun channelDiagnostics(channelId: Long): JsonObject {
        val channel = oms.channels.find { it.get("id").asLong == channelId } ?: throw OmsServer.ApiError(404, "Channel not found.")
        return JsonObject().apply {
            add("channel", JsonObject().apply {
                addProperty("id", channelId)
                add("channel_name", channel.get("channel_name"))
            })
            add("origin", source(originUrl(channelId)))
            add("cdn", source(cdnUrl(channelId)))
        }
    }

    // Mobile connect

    /** A PNG QR code that links the mobile app to the account of the Bearer token, with a new code each time. */
    private fun qrCode(exchange: HttpExchange) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
        val session = oms.tokens[token]
        if (session == null) {
            send(exchange, 401, error(401, "Error", "Unauthenticated."))
            return
        }
        val code = UUID.randomUUID().toString().substring(0, 8).uppercase()
        connectCodes[code] = session.username
        val matrix = QRCodeWriter().encode("${baseUrl()}connect?code=$code&device=${session.deviceId}", BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        val image = BufferedImage(QR_SIZE, QR_SIZE, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until QR_SIZE) for (y in 0 until QR_SIZE) image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // HTTP

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.query.orEmpty().split("&").filter { it.isNotEmpty() }.associate { it.substringBefore("=") to it.substringAfter("=", "") }

    private fun error(code: Int, title: String, message: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("message", message)
        addProperty("error_code", code)
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonElement) {
        exchange.requestBody.readBytes()
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val DIAGNOSTICS = Regex("/api/v8/channel/(\\d+)/diagnostics")
        private const val APK_BYTES = 200 * 1024
        private const val QR_SIZE = 300
    }
}
