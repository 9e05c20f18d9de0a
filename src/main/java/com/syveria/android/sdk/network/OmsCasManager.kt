package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey

const val apiTimeoutDuration = 30L

/** A run of slashes that does not follow the scheme's colon, e.g. the "//" in "host//path". */
private val doubledSlash = Regex("(?<!:)/{2,}")

fun String.omsStorageUrl(): String {
    // Values already starting with "http", including https, are treated as absolute and returned
    // unchanged.
    return if(this.startsWith("http")) {
        this
    }else {
        // Base and path are joined with "/", then every doubled slash after the scheme collapses
        // to one, so "http://host/" + "/logo.png" gives "http://host/logo.png".
        StoreKey.OMS_BASE_URL.asString().plus("/").plus(this).replace(doubledSlash, "/")
    }
}

fun String.videoStorageUrl(): String {
    return if(this.startsWith("http")) {
        this
    }else {
        (SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl).plus(this).replace(doubledSlash, "/")
    }
}

/** Call form of [String.omsStorageUrl] for callers that pass the path as an argument. */
@JvmName("omsStorageUrlOf")
fun omsStorageUrl(path: String): String = path.omsStorageUrl()

/** Call form of [String.videoStorageUrl] for callers that pass the path as an argument. */
@JvmName("videoStorageUrlOf")
fun videoStorageUrl(path: String): String = path.videoStorageUrl()
