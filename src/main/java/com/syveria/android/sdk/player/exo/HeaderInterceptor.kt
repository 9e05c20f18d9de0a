/*
 * Adds each configured header to every request that passes through the OkHttp chain.
 */
package com.syveria.android.sdk.player.exo

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(
    private val headers: Map<String, String>,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // addHeader appends, so a header with the same name that is already on the request is
        // kept.
        headers.forEach { (key, value) ->
            builder.addHeader(key, value)
        }
        return chain.proceed(builder.build())
    }

}
