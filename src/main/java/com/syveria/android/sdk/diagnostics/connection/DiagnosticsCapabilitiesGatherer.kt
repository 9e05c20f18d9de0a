/*
 * Builds a DiagnosticsCapabilities by asking media3's default codec selector whether the device
 * has a decoder for each of five video and five audio MIME types. Each probe reports the string
 * "supported", "unsupported" or "unknown", and the probes are independent, so one failure affects
 * only its own entry. All metric flags are fixed constants, so only the codec section varies
 * between devices.
 */
package com.syveria.android.sdk.diagnostics.connection

import android.media.MediaFormat
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * Probes decoder support through [MediaCodecSelector] and builds a
 * [DiagnosticsCapabilities].
 */
object DiagnosticsCapabilitiesGatherer {

    /**
     * getValue throws if a key is absent, so the keys used in gather must match these map keys
     * exactly.
     */
    private val videoMimeMap = mapOf(
        "h264" to MediaFormat.MIMETYPE_VIDEO_AVC,
        "h265" to MediaFormat.MIMETYPE_VIDEO_HEVC,
        "mpeg2" to MediaFormat.MIMETYPE_VIDEO_MPEG2,
        "vp9" to MediaFormat.MIMETYPE_VIDEO_VP9,
        "av1" to MediaFormat.MIMETYPE_VIDEO_AV1,
    )

    private val audioMimeMap = mapOf(
        "aac" to MediaFormat.MIMETYPE_AUDIO_AAC,
        "ac3" to MediaFormat.MIMETYPE_AUDIO_AC3,
        "eac3" to MediaFormat.MIMETYPE_AUDIO_EAC3,
        "mp3" to MediaFormat.MIMETYPE_AUDIO_MPEG,
        "opus" to MediaFormat.MIMETYPE_AUDIO_OPUS,
    )

    /** Probe device decoder support and return a [DiagnosticsCapabilities]. */
    fun gather(): DiagnosticsCapabilities {
        val videoCodecs = DiagnosticsCodecSupport(
            h264 = probeCodec(videoMimeMap.getValue("h264")),
            h265 = probeCodec(videoMimeMap.getValue("h265")),
            mpeg2 = probeCodec(videoMimeMap.getValue("mpeg2")),
            vp9 = probeCodec(videoMimeMap.getValue("vp9")),
            av1 = probeCodec(videoMimeMap.getValue("av1")),
        )
        val audioCodecs = DiagnosticsAudioCodecSupport(
            aac = probeCodec(audioMimeMap.getValue("aac")),
            ac3 = probeCodec(audioMimeMap.getValue("ac3")),
            eac3 = probeCodec(audioMimeMap.getValue("eac3")),
            mp3 = probeCodec(audioMimeMap.getValue("mp3")),
            opus = probeCodec(audioMimeMap.getValue("opus")),
        )
        // These flags repeat the class defaults, so only codecs depends on the device.
        return DiagnosticsCapabilities(
            playlistTiming = true,
            segmentTiming = true,
            throughput = true,
            buffer = true,
            startupTime = true,
            firstFrame = true,
            currentBitrate = false,
            resolution = true,
            videoCodec = true,
            audioCodec = true,
            droppedFrames = true,
            codecs = DiagnosticsCodecs(video = videoCodecs, audio = audioCodecs),
        )
    }

    private fun probeCodec(mimeType: String): String {
        return try {
            // The two false arguments mean the query does not require a secure decoder or a
            // tunneling decoder.
            val infos = MediaCodecSelector.DEFAULT.getDecoderInfos(
                mimeType, false, false
            )
            // Any decoder found for the MIME type counts as support; an empty list means there is
            // none.
            if (infos.isNotEmpty()) "supported" else "unsupported"
        } catch (e: Exception) {
            "unknown"
        }
    }
}
