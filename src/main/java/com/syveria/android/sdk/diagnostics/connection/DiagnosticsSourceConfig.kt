/*
 * Maps a JSON object's enabled and url keys, defaulting to disabled with no URL when absent.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsSourceConfig(
    @Json(name = "enabled") val enabled: Boolean = false,
    @Json(name = "url") val url: String? = null
)
