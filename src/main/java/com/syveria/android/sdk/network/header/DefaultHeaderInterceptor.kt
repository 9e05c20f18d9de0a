/*
 * Adds X-Requested-With and sets the player-configured User-Agent on each request before passing
 * it down the OkHttp chain.
 */
package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.CasApplication
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import okhttp3.Interceptor
import okhttp3.Response

class DefaultHeaderInterceptor : Interceptor {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().run {

            addHeader("X-Requested-With", "XMLHttpRequest")

            // header() replaces any User-Agent already on the request, whereas addHeader() would
            // append a second value.
            header("User-Agent", CasApplication.getContext().properties().playerConfiguration.userAgent)
            build()
        }
        return chain.proceed(request)
    }
}
