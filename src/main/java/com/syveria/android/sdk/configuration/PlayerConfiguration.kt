package com.syveria.android.sdk.configuration

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * Player settings of the app.
 *
 * @param mediaCodecSelector picks the decoders ExoPlayer may use.
 * @param userAgent sent with every OMS, ad and media request; the platform's HTTP agent by default.
 * @param forceHighestSupportedBitrate keeps the highest bitrate the device supports on low bandwidth.
 */
class PlayerConfiguration(
        val mediaCodecSelector: MediaCodecSelector = MediaCodecSelector.DEFAULT,
        val userAgent: String = System.getProperty("http.agent") ?: "Android",
        val forceHighestSupportedBitrate: Boolean = false
)
