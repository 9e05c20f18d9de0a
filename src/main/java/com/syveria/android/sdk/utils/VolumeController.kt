package com.syveria.android.sdk.utils

import android.content.Context
import android.media.AudioManager

/** Steps the device's music volume up or down, showing the system's volume bar. */
class VolumeController(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun increaseVolume() = adjust(AudioManager.ADJUST_RAISE)

    fun decreaseVolume() = adjust(AudioManager.ADJUST_LOWER)

    private fun adjust(direction: Int) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI)
    }
}
