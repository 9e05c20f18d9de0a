/*
 * Holds network details for diagnostics as JSON. Only the connection type is non-null, and it
 * defaults to "unknown".
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiagnosticsNetworkInfo(
    @Json(name = "connection_type")
    val connectionType: String = "unknown",
    @Json(name = "ip_address")
    val ipAddress: String? = null,
    @Json(name = "dns_time_ms")
    val dnsTimeMs: Long? = null,
)
