package com.syveria.android.sdk.model

import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's watermark drawn over every player: the picture at url, placed at position (for
 * example "top_right").
 */
@JsonClass(generateAdapter = false)
class OmsWatermark(
    @Json(name = "url") val url: String? = null,
    @Json(name = "position") val position: String? = null
) {
    /** The same watermark in the form the player draws. */
    fun toWaterMark(): PlayerWaterMark = PlayerWaterMark(url = url, position = position)
}
