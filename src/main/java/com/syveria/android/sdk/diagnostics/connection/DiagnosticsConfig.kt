/*
 * Holds the diagnostics configuration read from JSON with snake_case keys. Every scalar has a
 * default and every section is nullable, so a payload missing any key still produces an object.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsConfig(
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    @Json(name = "config_version") val configVersion: Int = 1,
    @Json(name = "enabled") val enabled: Boolean = true,
    @Json(name = "generic") val generic: DiagnosticsGenericConfig? = null,
    @Json(name = "channel") val channel: DiagnosticsChannelConfig? = null,
    @Json(name = "tests") val tests: DiagnosticsTestsConfig? = null,
    @Json(name = "thresholds") val thresholds: DiagnosticsThresholdsConfig? = null,
    @Json(name = "reporting") val reporting: DiagnosticsReportingConfig? = null
)
