/*
 * Wraps an audio sink and reports any format the module flags through shouldForceTimeshiftAc3Pcm
 * as unsupported, leaving every other format to the wrapped sink.
 */
package com.syveria.android.sdk.player.exo

import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

@OptIn(UnstableApi::class)
class TimeshiftAudioSink(
    sink: AudioSink,
    private val module: ExoplayerModule,
) : ForwardingAudioSink(sink) {

    override fun getFormatSupport(format: Format): Int {
        return if (module.shouldForceTimeshiftAc3Pcm(format)) {
            AudioSink.SINK_FORMAT_UNSUPPORTED
        } else {
            super.getFormatSupport(format)
        }
    }

    /**
     * Going through getFormatSupport keeps this answer consistent with the override, and any
     * result other than unsupported counts as supported.
     */
    override fun supportsFormat(format: Format): Boolean {
        return getFormatSupport(format) != AudioSink.SINK_FORMAT_UNSUPPORTED
    }
}
