/*
 * Holds one enabled flag for a diagnostics channel; a missing JSON key gives false.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DiagnosticsChannelConfig(
    @Json(name = "enabled") val enabled: Boolean = false
)
