/*
 * Moshi-mapped settings: diagnostics are enabled by default, and the origin and CDN source configs
 * are optional.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsGenericConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "origin") val origin: DiagnosticsSourceConfig? = null,
    @Json(name = "cdn") val cdn: DiagnosticsSourceConfig? = null,
)
