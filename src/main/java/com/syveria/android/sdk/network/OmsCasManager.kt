package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey

const val apiTimeoutDuration = 30L

fun String.omsStorageUrl(): String {
    // Values already starting with "http", including https, are treated as absolute and returned
    // unchanged.
    return if(this.startsWith("http")) {
        this
    }else {
        // Base and path are joined with "/", then every doubled slash in the result collapses to
        // one.
        StoreKey.OMS_BASE_URL.asString().plus("/").plus(this).replace("//", "/")
    }
}

fun String.videoStorageUrl(): String {
    return if(this.startsWith("http")) {
        this
    }else {
        (SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl).plus(this).replace("//", "/")
    }
}
