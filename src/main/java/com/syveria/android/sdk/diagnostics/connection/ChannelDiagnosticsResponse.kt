/*
 * Holds a channel diagnostics reply: channel details plus origin and cdn source settings, each
 * null when its JSON key is absent.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelDiagnosticsResponse(
    @Json(name = "channel") val channel: DiagnosticsChannelInfo? = null,
    @Json(name = "origin") val origin: DiagnosticsSourceConfig? = null,
    @Json(name = "cdn") val cdn: DiagnosticsSourceConfig? = null,
)
