/*
 * Holds whether diagnostics reporting is enabled; when the JSON omits the key, it defaults to
 * true.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsReportingConfig(
    @Json(name = "enabled") val enabled: Boolean = true,
)
