/*
 * Describes one diagnostics probe failure. Stage, source and code are required, while HTTP status
 * and message may be absent or null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsProbeError(
    @Json(name = "stage")
    val stage: String,
    @Json(name = "source")
    val source: String,
    @Json(name = "code")
    val code: String,
    @Json(name = "http_status")
    val httpStatus: Int? = null,
    @Json(name = "message")
    val message: String? = null,
)
