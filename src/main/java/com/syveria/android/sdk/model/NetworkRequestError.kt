package com.syveria.android.sdk.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.player.model.BlockMessage

import java.io.IOException

import java.security.cert.CertificateException

import javax.net.ssl.SSLException

import org.json.JSONException
import org.json.JSONObject

/**
 * A failed request as the app sees it: either the error body the server sent (read by
 * String.toApiError) or a throwable that stopped the request before a usable answer came back.
 * Every field has a default, so a body that names only some keys still gives a whole object.
 */
@JsonClass(generateAdapter = true)
class NetworkRequestError() {
    @Json(name = "error_code")
    @SerializedName("error_code")
    var errorCode: Int = 0
    var reason: String? = null
    var httpResponseCode: Int? = null
    var tag: String? = null
    var title: String = ""

    /** Extra details the server adds, such as username, devices or app_update. */
    var data: JsonObject? = null

    // Transient: an error body never carries a drawable or a throwable, so Gson skips both.
    @Transient
    var icon: Drawable? = null
    var message: String = ""
    @Transient
    var throwable: Throwable? = null

    /** True when the request failed on the way, before any server answer. */
    var isNetworkError: Boolean = false

    /**
     * Wraps a failure that has no error body. The message is the first non-blank message in its
     * cause chain; an IOException counts as a network error.
     */
    constructor(throwable: Throwable) : this() {
        this.throwable = throwable
        this.message = throwable.displayMessage()
        this.isNetworkError = throwable is IOException
    }

    constructor(title: String, message: String) : this() {
        this.title = title
        this.message = message
    }

    /**
     * True for HTTP 401, the answer to a missing, expired or revoked access token. Without an
     * argument the status this error came with is checked.
     */
    fun isUnauthorised(code: Int? = httpResponseCode): Boolean = code == 401

    /** The block a player shows for this error: its title and message on black. */
    fun blockMessage(): BlockMessage =
        BlockMessage(title = title, message = message, foregroundColor = Color.BLACK)
}

/**
 * Walks the cause chain. The visited set stops a cyclic cause from looping forever. A null
 * receiver gives false.
 */
val Throwable?.isSslError: Boolean
    get() {
        var throwable: Throwable? = this
        val visitedThrowables = mutableSetOf<Throwable?>()

        while (throwable != null && visitedThrowables.add(throwable)) {
            if (throwable is SSLException || throwable is CertificateException) {
                return true
            }
            throwable = throwable.cause
        }

        return false
    }

/**
 * Returns the first non-blank message found in this throwable or its causes, else toString().
 */
fun Throwable.displayMessage(): String {
    var throwable: Throwable? = this
    val visited = mutableSetOf<Throwable?>()

    while (throwable != null && visited.add(throwable)) {
        val message = throwable.message
        if (!message.isNullOrBlank()) return message
        throwable = throwable.cause
    }

    return toString()
}

/**
 * Gson parses the body, not the Moshi adapter. If the text is not a JSON object, or a field has the
 * wrong type, the result wraps the parsing exception.
 */
fun String.toApiError(code: Int? = 200): NetworkRequestError {
    val output: NetworkRequestError
    try {
        // Validates that the string is a JSON object before parsing it
        JSONObject(this)
        val errorType = object : TypeToken<NetworkRequestError>() {}.type
        output = Gson().fromJson(this, errorType) as NetworkRequestError
        // The body cannot set these two fields, because they are always overwritten here.
        output.httpResponseCode = code
        output.isNetworkError = false
    } catch (e: JSONException) {
        e.printStackTrace()
        return NetworkRequestError(e)
    } catch (e: JsonParseException) {
        e.printStackTrace()
        return NetworkRequestError(e)
    }

    return output
}
