// Stand-in for the OMS account area: the account with its messages, profiles (checked against the
// content ratings), vouchers (redeem and sign-in), the package cart with a billing stand-in that
// always answers unpaid, the one-time-code flows (mobile login, sign-up, forgot password; each
// code is printed on the console) and the QR sign-in image. Data: stubs/oms/data/account.json.
package stubs.oms

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import javax.imageio.ImageIO

class AccountApi(private val oms: OmsServer, http: HttpServer) {
    private val data = oms.read("account.json").asJsonObject
    private val packages = oms.read("packages.json").asJsonArray.map { it.asJsonObject }
    private val random = SecureRandom()

    /** A code sent to the user: what it is for and for whom. */
    private class Otp(val purpose: String, val target: String, val code: String)

    private val otps = mutableMapOf<String, Otp>()
    /** The last code sent to each e-mail address or account, as the console shows it. */
    val codes = mutableMapOf<String, String>()
    /** The code (or QR sign-in token) issued last, whoever it went to: the start command's `$CODE`. */
    @Volatile var lastCode = ""
    /** Tokens that a verified code hands on to the next step (sign-up form, password reset). */
    private val passes = mutableMapOf<String, Otp>()
    private val carts = mutableMapOf<String, MutableList<String>>()
    /** Checkouts with the billing stand-in, by payment id: user, packages and "unpaid". */
    val purchases = mutableMapOf<String, JsonObject>()
    /** QR sign-in: token shown to a device, by token; the device id it was shown to. */
    val qrTokens = mutableMapOf<String, String>()

    init {
        http.createContext("/api/v7/auth/signin-qrcode") { exchange ->
            val device = exchange.requestHeaders.getFirst("X-SyveRia-Id").orEmpty()
            val token = UUID.randomUUID().toString().replace("-", "")
            synchronized(oms) { qrTokens[token] = device; lastCode = token }
            println("[OMS] QR sign-in token for device $device: $token")
            val bytes = qrPng("${oms.url}qr-signin?token=$token")
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // The billing provider's payment page: it never takes a payment, so a purchase stays unpaid.
        http.createContext("/payment/") { exchange ->
            val bytes = "<html><body><h1>Payment</h1><p>Payments are not taken here.</p></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun qrPng(text: String): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun JsonObject.s(key: String): String? = with(oms) { str(key) }

    private fun fail(status: Int, message: String): Nothing = throw OmsServer.ApiError(status, message)

    private fun findUser(predicate: (JsonObject) -> Boolean) = oms.users.find(predicate)

    /**
     * The code reaches the user only through the console: it is kept under a new token, stored in
     * codes and lastCode, and printed, even though the answer says a code was sent, as the account
     * service would send it.
     */
    private fun issue(purpose: String, target: String, message: String): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        val code = "%04d".format(random.nextInt(10000))
        otps[token] = Otp(purpose, target, code)
        codes[target] = code
        lastCode = code
        println("[OMS] one-time code for $purpose of $target: $code")
        return oms.message(message).apply { addProperty("token", token) }
    }

    private fun check(purpose: String, token: String?, code: String?): Otp {
        val otp = otps[token]?.takeIf { it.purpose == purpose } ?: fail(422, "The code has expired. Ask for a new one.")
        if (otp.code != code) fail(422, "The code is invalid.")
        otps.remove(token)
        return otp
    }

    /** Logs [username] in on the device that sent the request, as the password login does. */
    private fun signIn(username: String, body: JsonObject, device: String?): JsonElement {
        val user = oms.user(username)
        return oms.login(JsonObject().apply {
            addProperty("username", username)
            addProperty("password", user.s("password"))
            addProperty("x_syveria_id", body.s("x_syveria_id") ?: device)
            body.get("device")?.let { add("device", it) }
        })
    }

    /** Routes that need no token: the sign-in and sign-up steps. */
    fun opens(method: String, path: String) = method == "POST" && (path.startsWith("/api/v8/auth/login-") ||
        path.startsWith("/api/v8/auth/sign") || path == "/api/v8/auth/single-sign-in" || path.startsWith("/api/v8/auth/forgot-password"))

    fun open(path: String, body: JsonObject, device: String?): JsonElement {
        return when (path) {
            "/api/v8/auth/login-2fa" -> {
                val mobile = body.s("mobile_no") ?: fail(422, "The mobile number is required.")
                val user = findUser { it.s("mobile") == mobile } ?: fail(404, "No account has this mobile number.")
                issue("login", user.s("username")!!, "We sent a code to +${body.s("phone_code").orEmpty()} $mobile.")
            }
            "/api/v8/auth/login-verify-otp" -> signIn(check("login", body.s("otp_token"), body.s("otp_code")).target, body, device)
            "/api/v8/auth/signup-verification" -> {
                val email = body.s("email_address")?.takeIf { it.contains("@") } ?: fail(422, "The email address must be valid.")
                if (findUser { it.s("email").equals(email, true) } != null) fail(422, "The email address has already been taken.")
                issue("signup", email, "We sent a code to $email.")
            }
            "/api/v8/auth/signup-code-verification" -> {
                val otp = check("signup", body.s("otp_token"), body.s("otp_code"))
                val pass = UUID.randomUUID().toString().replace("-", "")
                passes[pass] = otp
                oms.message("Your e-mail address is verified.").apply { addProperty("otp_code_token", pass) }
            }
            "/api/v8/auth/sign-up" -> {
                val email = passes[body.s("otp_code_token")]?.takeIf { it.purpose == "signup" }?.target
                    ?: fail(422, "Verify your e-mail address first.")
                val password = body.s("password")?.takeIf { it.length >= 6 } ?: fail(422, "The password must be at least 6 characters.")
                if (password != body.s("password_confirmation")) fail(422, "The password confirmation does not match.")
                passes.remove(body.s("otp_code_token"))
                (oms.users as MutableList<JsonObject>).add(JsonObject().apply {
                    addProperty("username", email); addProperty("name", body.s("name")); addProperty("email", email)
                    addProperty("password", password); addProperty("max_devices", 3); addProperty("max_streams", 1)
                    add("packages", JsonArray())
                    add("profiles", JsonArray().apply { add(profile(oms.users.size + 100, body.s("name") ?: email, "U", false, false, true)) })
                })
                signIn(email, body, device)
            }
            "/api/v8/auth/forgot-password" -> {
                val id = body.s("email") ?: body.s("mobile") ?: fail(422, "Enter your e-mail address or mobile number.")
                val user = findUser { it.s("email").equals(id, true) || it.s("mobile") == id || it.s("username") == id }
                    ?: fail(404, "We can't find a user with that e-mail address or mobile number.")
                issue("reset", user.s("username")!!, "We sent a code to ${user.s("email")}.")
            }
            "/api/v8/auth/forgot-password/verify" -> {
                val otp = check("reset", body.s("token"), body.s("code"))
                val pass = UUID.randomUUID().toString().replace("-", "")
                passes[pass] = otp
                oms.message("Choose a new password.").apply { addProperty("token", pass) }
            }
            "/api/v8/auth/forgot-password/reset" -> {
                val otp = passes[body.s("token")]?.takeIf { it.purpose == "reset" } ?: fail(422, "This password reset token is invalid.")
                val password = body.s("password")?.takeIf { it.length >= 6 } ?: fail(422, "The password must be at least 6 characters.")
                if (password != body.s("password_confirmation")) fail(422, "The password confirmation does not match.")
                passes.remove(body.s("token"))
                oms.user(otp.target).addProperty("password", password)
                // The app reads this answer as a ForgotPasswordResponse, whose token is required.
                oms.message("Your password has been reset.").apply { addProperty("token", body.s("token")) }
            }
            "/api/v8/auth/single-sign-in" -> when {
                body.s("voucher_code") != null -> {
                    val voucher = voucher(body.s("voucher_code"))
                    val username = voucher.s("signin") ?: fail(422, "This voucher can't be used to sign in.")
                    use(voucher)
                    signIn(username, body, device)
                }
                body.s("token") != null -> {
                    val username = qrApproved.remove(body.s("token")) ?: fail(401, "This sign-in token is invalid.")
                    signIn(username, body, device)
                }
                else -> fail(422, "The token field is required.")
            }
            else -> fail(404, "Not found: POST $path")
        }
    }

    /** QR tokens that a signed-in phone approved, with the account they sign in to. */
    private val qrApproved = mutableMapOf<String, String>()

    fun owns(method: String, path: String) = method == "GET" && path == "/api/v8/auth/account" || path == "/api/v8/auth/account/messages" ||
        path.startsWith("/api/v8/auth/account/profiles") || path.startsWith("/api/v7/cart/") || path == "/api/v8/vouchers-redeem" || path == "/api/v7/auth/qrcode-approve"

    fun route(method: String, path: String, body: JsonObject, username: String): JsonElement {
        val profileId = Regex("/api/v8/auth/account/profiles/(\\d+)").matchEntire(path)?.groupValues?.get(1)?.toInt()
        return when {
            method == "GET" && path == "/api/v8/auth/account" -> JsonObject().apply { add("auth", oms.userJson(username)) }
            method == "GET" && path == "/api/v8/auth/account/messages" -> data.getAsJsonObject("messages").get(username) ?: JsonArray()
            method == "POST" && path == "/api/v8/auth/account/profiles" -> saveProfile(username, null, body)
            method == "PUT" && profileId != null -> saveProfile(username, profileId, body)
            method == "POST" && path == "/api/v8/vouchers-redeem" -> redeem(username, body)
            method == "POST" && path == "/api/v7/cart/create" -> cart(UUID.randomUUID().toString(), username)
            method == "POST" && path == "/api/v7/cart/products" -> {
                val token = body.s("cart_token")?.takeIf { it in carts } ?: fail(404, "Cart not found.")
                carts[token] = body.getAsJsonArray("products").map { it.asJsonObject.s("code")!! }
                    .filter { code -> packages.any { it.s("code") == code } }.toMutableList()
                cart(token, username)
            }
            method == "POST" && path == "/api/v7/cart/checkout" -> checkout(username, body)
            method == "POST" && path == "/api/v7/auth/qrcode-approve" -> {
                val device = qrTokens.remove(body.s("token")) ?: fail(404, "This QR code has expired.")
                qrApproved[body.s("token")!!] = username
                oms.message("Approved.").apply { addProperty("device_id", device) }
            }
            else -> fail(404, "Not found: $method $path")
        }
    }

    private fun profile(id: Int, name: String, rating: String, kids: Boolean, lock: Boolean, default: Boolean) = JsonObject().apply {
        addProperty("id", id); addProperty("name", name); addProperty("content_rating", rating)
        addProperty("is_kids", kids); addProperty("parental_lock", lock); addProperty("default", default)
    }

    private fun saveProfile(username: String, id: Int?, body: JsonObject): JsonElement {
        val name = body.s("name") ?: fail(422, "The name field is required.")
        val rating = body.s("content_rating")
        val ratings = oms.read("oms-configuration.json").asJsonObject.getAsJsonArray("content_ratings").map { it.asJsonObject.s("code") }
        if (rating !in ratings) fail(422, "The selected content rating is invalid.")
        val profiles = oms.user(username).getAsJsonArray("profiles")
        val kids = body.get("is_kids")?.asBoolean ?: false
        val lock = body.get("parental_lock")?.asBoolean ?: false
        if (id == null) {
            val next = oms.users.flatMap { u -> u.getAsJsonArray("profiles").map { it.asJsonObject.get("id").asInt } }.max() + 1
            profiles.add(profile(next, name, rating!!, kids, lock, false))
            return oms.message("Profile created.")
        }
        val old = profiles.map { it.asJsonObject }.find { it.get("id").asInt == id } ?: fail(404, "Profile not found.")
        profiles.set(profiles.indexOf(old), profile(id, name, rating!!, kids, lock, old.get("default")?.asBoolean ?: false))
        return oms.message("Profile updated.")
    }

    private fun voucher(code: String?): JsonObject {
        val voucher = data.getAsJsonArray("vouchers").map { it.asJsonObject }.find { it.s("code").equals(code, true) }
            ?: fail(404, "The voucher code is invalid.")
        if (voucher.s("expires_at")!! < LocalDate.now(ZoneOffset.UTC).toString()) fail(422, "This voucher has expired.")
        if (voucher.get("uses").asInt <= 0) fail(422, "This voucher has already been used.")
        return voucher
    }

    private fun use(voucher: JsonObject) = voucher.addProperty("uses", voucher.get("uses").asInt - 1)

    /** Adds the voucher's package to the account from today for its days. */
    private fun redeem(username: String, body: JsonObject): JsonElement {
        val voucher = voucher(body.s("voucher_code"))
        val code = voucher.s("package") ?: fail(422, "This voucher is for signing in.")
        use(voucher)
        val today = LocalDate.now(ZoneOffset.UTC)
        oms.user(username).getAsJsonArray("packages").add(JsonObject().apply {
            addProperty("code", code)
            addProperty("activated_at", today.toString())
            addProperty("deactivated_at", today.plusDays(voucher.get("days").asLong).toString())
        })
        val name = packages.find { it.s("code") == code }?.s("name") ?: code
        return oms.message("Voucher redeemed: $name added to your account.").apply { add("data", voucher.deepCopy()) }
    }

    /** The cart: the priced packages the account does not have, what is in it and its totals. */
    private fun cart(token: String, username: String): JsonObject {
        val items = carts.getOrPut(token) { mutableListOf() }
        val owned = oms.activePackages(username).map { it.second.s("code") }.toSet()
        val prices = data.getAsJsonObject("prices")
        val subTotal = items.sumOf { prices.get(it)?.asDouble ?: 0.0 }
        val tax = Math.round(subTotal * data.get("tax_rate").asDouble * 100) / 100.0
        return JsonObject().apply {
            addProperty("cart_token", token)
            add("summary", JsonObject().apply {
                addProperty("sub_total", subTotal); addProperty("discount", 0.0)
                addProperty("tax", tax); addProperty("total", Math.round((subTotal + tax) * 100) / 100.0)
            })
            add("payments", JsonArray().apply {
                data.getAsJsonArray("payments").forEach { p ->
                    add(p.deepCopy().asJsonObject.apply { addProperty("callback_results", oms.url + s("callback_results")) })
                }
            })
            add("products", JsonArray().apply {
                packages.filter { it.s("code") in prices.keySet() && it.s("code") !in owned }.forEach { p ->
                    add(JsonObject().apply {
                        addProperty("code", p.s("code")); addProperty("name", p.s("name"))
                        addProperty("price", prices.get(p.s("code")).asDouble)
                    })
                }
            })
        }
    }

    /** Hands the cart to the billing stand-in: the purchase is recorded unpaid, and stays so. */
    private fun checkout(username: String, body: JsonObject): JsonElement {
        val items = carts[body.s("cart_token")] ?: fail(404, "Cart not found.")
        if (items.isEmpty()) fail(422, "Your cart is empty.")
        val driver = data.getAsJsonArray("payments").map { it.asJsonObject }.find { it.s("code") == body.s("payment_driver") }
            ?: fail(422, "The selected payment driver is invalid.")
        val id = UUID.randomUUID().toString().replace("-", "")
        purchases[id] = JsonObject().apply {
            addProperty("username", username); addProperty("driver", driver.s("code"))
            add("packages", JsonArray().apply { items.forEach { add(it) } })
            addProperty("status", "unpaid")
        }
        carts.remove(body.s("cart_token"))
        return oms.message("Continue to payment.").apply { addProperty("payment_url", "${oms.url}payment/$id") }
    }
}
