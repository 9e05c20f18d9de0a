/*
 * Holds a channel guide page read from JSON: a time window, timezone, channel count, has_more flag
 * and programs, which default to an empty list.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChannelGuideResponse(
    @Json(name = "start_at")
    val startAt: String? = null,
    @Json(name = "stop_at")
    val stopAt: String? = null,
    val timezone: String? = null,
    @Json(name = "total_channels")
    val totalChannels: Int? = null,
    @Json(name = "has_more")
    val hasMore: Boolean? = null,
    val programs: List<EpgChannelProgram> = listOf()
)
