/*
 * Builds the full header set for OMS API requests: fixed JSON and client headers; stored device,
 * version and locale values; tenant, time zone and platform; then a signature over the method,
 * encoded path and a millisecond timestamp. Authorization is added only when an access token is
 * stored. The timestamp is read once and used for both X-Timestamp and the signed string, so the
 * two agree.
 */
package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.generateHmacSHA256
import com.syveria.android.sdk.utils.StoreKey
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import okhttp3.Interceptor
import okhttp3.Response

class OmsHeaderInterceptor : Interceptor {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().run {
            /**
             *  GET/POST/PUT
             *  X-Requested-With: XMLHttpRequest
             *  Accept: application/json
             *  Authorization: <token>
             *  User-Agent: SAMSUNG-NX300/1.0 (Linux; Tizen 3.0)
             */

            addHeader("X-Requested-With", "XMLHttpRequest")
            addHeader("Accept", "application/json")
            addHeader("User-Agent", CasApplication.getContext().properties().playerConfiguration.userAgent)

            addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())

            // The check is on the stored AUTH_ACCESS_TOKEN key, while the header value comes from
            // SharedManager.authenticationToken(); without a stored token the request goes out
            // with no Authorization header.
            if (StoreKey.AUTH_ACCESS_TOKEN.exists()) {
                addHeader("Authorization", SharedManager.authenticationToken())
            }

            addHeader("X-App-Code", StoreKey.BUILD_VERSION_CODE.asString())
            addHeader("X-App-Version", StoreKey.BUILD_VERSION.asString())

            // syveria_id
            addHeader("X-SyveRia-Id", StoreKey.SYVERIA_DEVICE_ID.asString())

            // Falls back to an empty string when either appConfiguration or tenantId is null, so
            // X-Tenant-Id is sent on every request.
            val tenantId = (CasApplication.getContext().appConfiguration?.tenantId) ?: ""
            addHeader("X-Tenant-Id", tenantId)

            // Uses the device's default time zone ID, such as Europe/London, taken when the
            // request is built.
            val display = (Calendar.getInstance().timeZone.id)
            addHeader("X-Timezone", display)
            addHeader("X-Signature", StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())
            addHeader("X-Client-Identifier", StoreKey.OMS_CLIENT_IDENTIFIER.asString())
            addHeader("X-Platform", CasApplication.getContext().properties().platform.toString())

            // Sent as the text true or false from the stored adult-content preference.
            addHeader("X-Content-ADULT", StoreKey.PREFS_ADULT_CONTENT.asBoolean().toString())

            val timestamp = (System.currentTimeMillis()).toString()


            // API
            val signature = chain.request().url.encodedPath.run {
                /**
                 * The request method, the API path and the timestamp in milliseconds are joined and signed.
                 */
                generateHmacSHA256("${chain.request().method}${this}$timestamp", "HMAC_SECRET_PLACEHOLDER")
            }


            addHeader("X-Timestamp", timestamp.toString())
            addHeader("X-API-Signature", signature)
            build()
        }
        return chain.proceed(request)
    }
}
