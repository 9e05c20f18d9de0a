/*
 * Turns raw throughput and latency measurements into one of four rating labels using a
 * DiagnosticsRatingThresholds, and combines origin, CDN and playback probe results into a single
 * DiagnosticsVerdict. The two classify functions work independently of each other.
 * buildOverallVerdict first runs the private health check on each HLS probe. It then goes through
 * a fixed series of early returns, so the first case that matches sets the status, rating and
 * message. Only the success case takes its rating from a probe, reading the origin throughput
 * rating.
 */
package com.syveria.android.sdk.diagnostics.connection

/**
 * Translates raw measurements into Excellent/Good/Fair/Poor using the given thresholds,
 * then builds an overall verdict.
 */
internal object DiagnosticsClassifier {

    /** Classify a throughput in Mbps. Returns null if missing measurement or thresholds. */
    fun classifyThroughput(mbps: Double?, thresholds: DiagnosticsRatingThresholds?): String? {
        // A missing measurement or missing thresholds yields null rather than a rating, so callers
        // can tell "not measured" apart from "Poor".
        if (mbps == null || thresholds == null) return null
        // Higher is better here. Bands are checked from excellent downward and each bound is
        // inclusive, so the thresholds need excellent >= good >= fair or a lower band is never
        // reached. With excellent 25, good 10 and fair 3, a value of 12 fails the first test and
        // passes the second, giving Good; a value of 2 gives Poor.
        return when {
            mbps >= thresholds.excellent -> "Excellent"
            mbps >= thresholds.good -> "Good"
            mbps >= thresholds.fair -> "Fair"
            else -> "Poor"
        }
    }

    /** Classify a latency in milliseconds (lower is better). */
    fun classifyLatency(ms: Long?, thresholds: DiagnosticsRatingThresholds?): String? {
        // As with throughput, a missing value or missing thresholds gives null rather than a
        // rating.
        if (ms == null || thresholds == null) return null
        // Lower is better, so the comparisons flip to <= and the thresholds need excellent <= good
        // <= fair. With excellent 20, good 50 and fair 100, a latency of 50 ms matches the good
        // bound exactly and is Good; 101 ms is Poor.
        return when {
            ms <= thresholds.excellent -> "Excellent"
            ms <= thresholds.good -> "Good"
            ms <= thresholds.fair -> "Fair"
            else -> "Poor"
        }
    }

    /**
     * A probe that was not run (null) counts as healthy. A probe that ran is unhealthy when the
     * host was unreachable, when the playlist check explicitly reported failure, or when any
     * segment failed. A missing playlist or segments section does not count against it.
     */
    private fun sourceHealthy(result: HlsProbeResult?): Boolean {
        if (result == null) return true
        if (!result.reachable) return false
        if (result.playlist?.ok == false) return false
        if ((result.segments?.failed ?: 0) > 0) return false
        return true
    }

    /**
     * Build the overall verdict:
     * - source + CDN healthy + playback started -> success (rating from origin throughput)
     * - anything reachable but partially failed -> partial (message explains why)
     * - source unreachable -> failed
     */
    fun buildOverallVerdict(
        originResult: HlsProbeResult?,
        cdnResult: HlsProbeResult?,
        playbackResult: PlaybackProbeResult?,
        mode: DiagnosticsMode,
        channelName: String?,
    ): DiagnosticsVerdict {
        val originHealthy = sourceHealthy(originResult)
        // An absent CDN probe counts as healthy, so a run without CDN testing is judged on the
        // origin alone.
        val cdnHealthy = cdnResult == null || sourceHealthy(cdnResult)
        val sourceHealthyAll = originHealthy && cdnHealthy
        // A missing playback probe is treated as started, so playback lowers the verdict only when
        // it was tried and did not start.
        val playbackStarted = playbackResult == null || playbackResult.started

        // The origin is down and there is no working CDN to fall back on, because the CDN is
        // either absent or also unhealthy; this gives the generic unreachable message.
        if (!originHealthy && !(cdnResult != null && cdnHealthy)) {
            return DiagnosticsVerdict(
                status = "failed",
                rating = "Poor",
                message = "Unable to reach the streaming server. This may be a network or infrastructure issue.",
            )
        }

        // If the origin is down but a CDN probe succeeded, the result is still a failure, with a
        // message about this device's path to the server.
        if (!originHealthy) {
            return DiagnosticsVerdict(
                status = "failed",
                rating = "Poor",
                message = "The streaming server is not reachable from this device.",
            )
        }

        // A healthy origin combined with a CDN probe that ran and failed gives partial with a Fair
        // rating.
        if (cdnResult != null && !cdnHealthy) {
            return DiagnosticsVerdict(
                status = "partial",
                rating = "Fair",
                message = "The streaming server is reachable, but the CDN path has problems.",
            )
        }

        // Here every network check passed and only the playback attempt failed. In CHANNEL mode
        // the message names the channel, falling back to "this channel" when there is no name.
        if (sourceHealthyAll && !playbackStarted) {
            return DiagnosticsVerdict(
                status = "partial",
                rating = "Fair",
                message = if (mode == DiagnosticsMode.CHANNEL) {
                    "The streaming server is reachable for ${channelName ?: "this channel"}, but playback failed on this device."
                } else {
                    "Network tests passed, but playback could not be verified on this device."
                },
            )
        }

        if (!sourceHealthyAll) {
            return DiagnosticsVerdict(
                status = "partial",
                rating = "Fair",
                message = "Some network tests did not complete successfully.",
            )
        }

        // The origin throughput rating becomes the overall rating. When the origin was not probed
        // or has no throughput rating, the verdict defaults to Good.
        val rating = originResult?.throughput?.rating ?: "Good"
        return DiagnosticsVerdict(
            status = "success",
            rating = rating,
            message = if (mode == DiagnosticsMode.CHANNEL) {
                "${channelName ?: "Channel"} appears healthy."
            } else {
                "Connection to the streaming service looks good."
            },
        )
    }
}
