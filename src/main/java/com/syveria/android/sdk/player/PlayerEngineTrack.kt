package com.syveria.android.sdk.player

/**
 * One selectable video, audio or subtitle track of a [PlayerEngine]. [trackId] is what the engine
 * needs to select it again, [data] the engine's own track object; [name] and [languageCode] may be
 * replaced with localized values before the track is shown.
 */
class PlayerEngineTrack(
    val trackId: String?,
    var name: String?,
    val data: Any? = null,
    val isChecked: Boolean = false
) {
    var languageCode: String? = null
}
