/*
 * Pairs an integer id, which defaults to 0, with a channel name that may be null.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DiagnosticsChannelInfo(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "channel_name") val channelName: String? = null
)
