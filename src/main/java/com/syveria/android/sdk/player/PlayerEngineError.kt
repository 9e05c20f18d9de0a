/*
 * Describes a playback failure: optional code, message, cause and mutable extras, with category
 * defaulting to UNKNOWN.
 */
package com.syveria.android.sdk.player

class PlayerEngineError(
    val errorCode: Int? = null,
    val message: String? = null,
    val exception: Throwable? = null,
    var extra: Map<String, String>? = null,
    val category: PlayerErrorCategory = PlayerErrorCategory.UNKNOWN
)
