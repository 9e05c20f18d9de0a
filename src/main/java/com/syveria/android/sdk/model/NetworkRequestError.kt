package com.syveria.android.sdk.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.security.cert.CertificateException

import javax.net.ssl.SSLException

import org.json.JSONException
import org.json.JSONObject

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
 * Gson parses the body, not the Moshi adapter. If the text is not a JSON object, the result wraps
 * the JSONException.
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
    }

    return output
}
