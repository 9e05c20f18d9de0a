/*
 * Rebuilds each request with client, device and profile headers and signs it before passing it on.
 * Fixed headers come from StoreKey values and the player configuration. The shared id, content
 * rating and content languages are added only when the authorisation, profile and
 * strict-language-filter conditions hold. The signature is built from the original request's
 * method and encoded path plus a timestamp read once, so X-Timestamp matches what was signed.
 */
package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.generateHmacSHA256
import com.syveria.android.sdk.utils.StoreKey
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Media OMS request headers.
 * X-API-Signature is the HMAC-SHA256 of the request method, the encoded API path and the timestamp.
 */
class MediaOmsHeaderInterceptor : Interceptor {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().run {

            addHeader("X-Requested-With", "XMLHttpRequest")
            addHeader("User-Agent", CasApplication.getContext().properties().playerConfiguration.userAgent)
            addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())

            addHeader("X-App-Code", StoreKey.BUILD_VERSION_CODE.asString())
            // X-App-Version
            addHeader("X-App-Version", StoreKey.BUILD_VERSION.asString())
            addHeader("X-SyveRia-Id", StoreKey.SYVERIA_DEVICE_ID.asString())
            addHeader("X-Signature", StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())

            // Account profile information
            val profile = SharedManager.authContentProfile()
            // X-Shared-Id is sent only for an authorised session; otherwise the header is absent.
            if (SharedManager.isAuthorised()) {
                addHeader("X-Shared-Id", SharedManager.sharedDeviceId())
            }
            // Agreed Age rating (May not be set)
            if (profile != null && !profile.parentalLock) {
                // Sent only when a profile exists and its parental lock is off, so a locked
                // profile carries no rating header.
                addHeader("X-Content-Rating", profile.contentRating)
            }

            if (CasApplication.getContext().properties().strictLanguageFilter) {
                // Pre-defined content languages
                addHeader("X-Content-Languages", StoreKey.PREFS_CONTENT_LANGUAGES.asString())
            }

            // Request timestamp in milliseconds
            val timestamp = (System.currentTimeMillis()).toString()

            // HMAC of request method, API path and timestamp
            val signature = chain.request().url.encodedPath.run {
                // encodedPath leaves out the query string, so only the method, path and timestamp
                // are signed; for example GET, /api/profile and 1000 give the input
                // GET/api/profile1000.
                generateHmacSHA256("${chain.request().method}${this}$timestamp", "HMAC_SECRET_PLACEHOLDER")
            }

            // timestamp
            addHeader("X-Timestamp", timestamp)
            // X-API-SIgnature
            addHeader("X-API-Signature", signature)

            build()
        }
        return chain.proceed(request)
    }

}
