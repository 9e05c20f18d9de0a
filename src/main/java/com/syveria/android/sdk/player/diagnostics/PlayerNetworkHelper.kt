/*
 * Maps player failures to a PlayerErrorCategory using the device's validated connectivity, the
 * last bandwidth estimate, error codes, exception cause chains and recent-event timestamps.
 * classifyPlaybackError handles a Media3 PlaybackException and checks connectivity and very low
 * bandwidth before the error code, then the IO cause chain, then stall markers, then a code
 * fallback. classifyLoadIoError handles load errors that have no PlaybackException and reads the
 * cause chain before connectivity. classifyStalledPlayback settles NO_INTERNET cases and then
 * hands off to classifyStalledPlaybackSignals, which compares timestamps against
 * PLAYER_RECENT_LOAD_TIMEOUT_MS. The two bandwidth thresholds are shared by all of these paths.
 */
package com.syveria.android.sdk.player.diagnostics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import com.syveria.android.sdk.player.PlayerErrorCategory
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** Shared Media3 playback / network diagnostics helpers. */

internal const val PLAYER_LOW_BANDWIDTH_BPS = 500_000L

/** Positive estimates below this are insufficient for live playback. */
internal const val PLAYER_LIVE_INSUFFICIENT_BPS = 2_500_000L

/**
 * Recency window for connect timeouts, load timeouts and server-unavailable marks in stall
 * classification. The check is inclusive, so a gap of exactly 120_000 ms still counts as recent.
 */
internal const val PLAYER_RECENT_LOAD_TIMEOUT_MS = 120_000L

/** Detects SDK watchdog / media stall errors across cause chains. */
internal fun isStuckPlayerPlaybackException(error: Throwable?): Boolean {
    // Checks every link of the cause chain. A type counts as a match by its simple class name
    // alone, so a class with that name in any package matches.
    var current = error
    while (current != null) {
        if (current.javaClass.simpleName == "StuckPlayerException") return true
        val msg = current.message
        // Message matching ignores case, so "No Progress" also matches.
        if (msg != null &&
            (msg.contains("stuck playing", ignoreCase = true) ||
                msg.contains("no progress", ignoreCase = true))
        ) {
            return true
        }
        current = current.cause
    }
    return false
}

internal fun isMedia3StuckPlayerError(error: androidx.media3.common.PlaybackException): Boolean =
    isMedia3StuckPlayerError(error.errorCode, error)

/**
 * Both conditions must hold, so a TIMEOUT code without a stuck marker in the chain returns false.
 */
internal fun isMedia3StuckPlayerError(errorCode: Int, error: Throwable?): Boolean =
    errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_TIMEOUT &&
        isStuckPlayerPlaybackException(error)

/**
 * Matches connect and read timeouts alike, at any depth of the chain.
 */
internal fun hasSocketTimeoutInChain(error: Throwable?): Boolean {
    var current = error
    while (current != null) {
        if (current is java.net.SocketTimeoutException) return true
        current = current.cause
    }
    return false
}

/**
 * Client-side connect/handshake failure (no TCP connection to origin),
 * typically signaled as "failed to connect" in [SocketTimeoutException.message].
 */
internal fun isConnectTimeout(error: Throwable?): Boolean {
    var current = error
    while (current != null) {
        // A socket timeout with a null message, or with another message such as a read timeout,
        // does not match, and the walk goes on to deeper causes.
        if (current is java.net.SocketTimeoutException) {
            val msg = current.message
            if (msg != null && msg.contains("failed to connect", ignoreCase = true)) {
                return true
            }
        }
        current = current.cause
    }
    return false
}

/** Behind live window: LOW_BANDWIDTH on insufficient live bandwidth, otherwise SERVER_UNAVAILABLE. */
internal fun classifyBehindLiveWindow(lastBandwidthEstimateBps: Long): PlayerErrorCategory =
    if (isInsufficientLiveBandwidth(lastBandwidthEstimateBps)) {
        PlayerErrorCategory.LOW_BANDWIDTH
    } else {
        PlayerErrorCategory.SERVER_UNAVAILABLE
    }

internal fun hasValidatedInternet(context: Context): Boolean {
    // Returns false if the service cannot be cast, there is no active network, or its capabilities
    // are null. The result is true only when INTERNET and VALIDATED are both present.
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    val network = cm.activeNetwork ?: return false
    val caps = cm.getNetworkCapabilities(network) ?: return false
    return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}

/**
 * Walks the exception cause chain to find IO-level failures.
 *
 * A connect timeout maps to NO_INTERNET; a read timeout on a validated
 * internet link maps to LOW_BANDWIDTH.
 */
internal fun classifyIoCause(
    cause: Throwable?,
    lastBandwidthEstimateBps: Long,
    validatedInternet: Boolean = false,
): PlayerErrorCategory? {
    // The first link that matches decides the result, so an outer HTTP status error wins over a
    // DNS failure nested under it.
    var current = cause
    while (current != null) {
        if (current is HttpDataSource.InvalidResponseCodeException) {
            return PlayerErrorCategory.SERVER_UNAVAILABLE
        }
        if (current is UnknownHostException) {
            return PlayerErrorCategory.NO_INTERNET
        }
        if (current is ConnectException) {
            return PlayerErrorCategory.NO_INTERNET
        }
        // A socket timeout stops the walk. isConnectTimeout then checks this link and its own
        // deeper causes for the connect message.
        if (current is SocketTimeoutException) {
            return when {
                // No TCP connection to the playlist origin.
                isConnectTimeout(current) -> PlayerErrorCategory.NO_INTERNET
                // Connection exists but segments/playlist read timed out.
                validatedInternet -> PlayerErrorCategory.LOW_BANDWIDTH
                else -> PlayerErrorCategory.NO_INTERNET
            }
        }
        current = current.cause
    }
    // Null means no known IO cause was found, and the caller falls back to its own rules.
    return null
}

/**
 * Maps Media3 [PlaybackException.errorCode] to a user-facing category.
 *
 * Host internet (DNS / connection) wins. A validated host link does not imply
 * the network is fast — a low bandwidth estimate on an otherwise valid link is
 * LOW_BANDWIDTH.
 */
internal fun classifyPlaybackError(
    context: Context,
    error: PlaybackException,
    lastBandwidthEstimateBps: Long,
): PlayerErrorCategory {
    // Connectivity is checked first, so any error while offline, even DRM or decoder, is
    // NO_INTERNET.
    val internetOk = hasValidatedInternet(context)
    if (!internetOk) return PlayerErrorCategory.NO_INTERNET

    // A positive estimate from 1 to 499_999 returns LOW_BANDWIDTH before the error code is read.
    // For example, 300_000 with a DRM error gives LOW_BANDWIDTH. An estimate of 0 skips this
    // check.
    if (lastBandwidthEstimateBps in 1..PLAYER_LOW_BANDWIDTH_BPS - 1) {
        return PlayerErrorCategory.LOW_BANDWIDTH
    }

    when (error.errorCode) {
        in 6000..6099 -> return PlayerErrorCategory.DRM
        in 4000..4099 -> return PlayerErrorCategory.DECODER
        // Behind-live-window is decided only by live bandwidth and skips the cause-chain checks
        // below.
        PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW ->
            return classifyBehindLiveWindow(lastBandwidthEstimateBps)
    }

    // internetOk is always true here because the offline case returned earlier. A socket timeout
    // that is not a connect timeout therefore maps to LOW_BANDWIDTH.
    classifyIoCause(error.cause, lastBandwidthEstimateBps, validatedInternet = internetOk)?.let { return it }

    // A stall is reported only when no IO cause matched first.
    if (error.errorCode == PlaybackException.ERROR_CODE_TIMEOUT &&
        isStuckPlayerPlaybackException(error)
    ) {
        return PlayerErrorCategory.PLAYBACK_STALL
    }

    // Branches are tested in order, so the named IO codes are matched before the general
    // 2000..2099 range.
    return when (error.errorCode) {
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ->
            PlayerErrorCategory.SERVER_UNAVAILABLE
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
            PlayerErrorCategory.NO_INTERNET
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
            PlayerErrorCategory.LOW_BANDWIDTH
        PlaybackException.ERROR_CODE_TIMEOUT ->
            PlayerErrorCategory.LOW_BANDWIDTH
        in 3001..3004 -> PlayerErrorCategory.SERVER_UNAVAILABLE
        in 2000..2099 -> {
            // An estimate of 1_000_000 gives LOW_BANDWIDTH. An estimate of 3_000_000 or 0 gives
            // SERVER_UNAVAILABLE.
            if (isInsufficientLiveBandwidth(lastBandwidthEstimateBps)) {
                PlayerErrorCategory.LOW_BANDWIDTH
            } else {
                PlayerErrorCategory.SERVER_UNAVAILABLE
            }
        }
        PlaybackException.ERROR_CODE_REMOTE_ERROR -> PlayerErrorCategory.SERVER_UNAVAILABLE
        else -> PlayerErrorCategory.UNKNOWN
    }
}

/**
 * Classifies a load IO error reported without a [PlaybackException].
 */
internal fun classifyLoadIoError(
    context: Context,
    lastBandwidthEstimateBps: Long,
    loadError: Throwable? = null,
): PlayerErrorCategory {
    // The cause chain is read before the offline check. An InvalidResponseCodeException therefore
    // gives SERVER_UNAVAILABLE even with no validated network.
    val validatedInternet = hasValidatedInternet(context)
    if (loadError != null) {
        classifyIoCause(
            cause = loadError,
            lastBandwidthEstimateBps = lastBandwidthEstimateBps,
            validatedInternet = validatedInternet,
        )?.let { return it }
    }
    // Reached only when there is no load error or the chain held no known IO cause.
    if (!validatedInternet) return PlayerErrorCategory.NO_INTERNET
    if (lastBandwidthEstimateBps in 1..PLAYER_LOW_BANDWIDTH_BPS - 1) {
        return PlayerErrorCategory.LOW_BANDWIDTH
    }
    // Any positive estimate below 2_500_000 ends here as LOW_BANDWIDTH. For example, 1_800_000
    // does not pass the 500_000 check above but is caught here.
    if (isInsufficientLiveBandwidth(lastBandwidthEstimateBps)) {
        return PlayerErrorCategory.LOW_BANDWIDTH
    }
    // A validated link with no estimate (0) or an estimate of at least 2_500_000 is treated as a
    // server-side problem.
    return PlayerErrorCategory.SERVER_UNAVAILABLE
}

/**
 * Watchdog stall / frozen playhead (hard stall recovery).
 *
 * No TCP connection to the origin (recent connect timeout, or no validated
 * device link) → NO_INTERNET. Otherwise classified from the stall signals.
 */
internal fun classifyStalledPlayback(
    context: Context,
    lastBandwidthEstimateBps: Long,
    lastLoadTimeoutElapsedMs: Long,
    lastConnectTimeoutElapsedMs: Long,
    nowElapsedMs: Long,
    lastServerUnavailableElapsedMs: Long = 0L,
): PlayerErrorCategory {
    // A value of 0 means no connect timeout was recorded. With a timeout at 10_000 and now at
    // 100_000 the gap is 90_000, which is within 120_000, so the result is NO_INTERNET.
    val recentConnectTimeout = lastConnectTimeoutElapsedMs > 0L &&
        nowElapsedMs - lastConnectTimeoutElapsedMs <= PLAYER_RECENT_LOAD_TIMEOUT_MS
    if (recentConnectTimeout) return PlayerErrorCategory.NO_INTERNET
    // Runs only after the connect-timeout check, so a recent connect timeout gives NO_INTERNET
    // even on a validated link.
    if (!hasValidatedInternet(context)) return PlayerErrorCategory.NO_INTERNET
    return classifyStalledPlaybackSignals(
        lastBandwidthEstimateBps = lastBandwidthEstimateBps,
        lastLoadTimeoutElapsedMs = lastLoadTimeoutElapsedMs,
        nowElapsedMs = nowElapsedMs,
        lastServerUnavailableElapsedMs = lastServerUnavailableElapsedMs,
    )
}

/**
 * Stall classification from host/player signals only (call after NO_INTERNET
 * validation). Prefer SERVER_UNAVAILABLE unless bandwidth is short or a load
 * recently timed out.
 */
internal fun classifyStalledPlaybackSignals(
    lastBandwidthEstimateBps: Long,
    lastLoadTimeoutElapsedMs: Long,
    nowElapsedMs: Long,
    lastServerUnavailableElapsedMs: Long = 0L,
): PlayerErrorCategory {
    // A recent server-unavailable mark is checked first and wins over any bandwidth signal.
    val recentServerUnavailable = lastServerUnavailableElapsedMs > 0L &&
        nowElapsedMs - lastServerUnavailableElapsedMs <= PLAYER_RECENT_LOAD_TIMEOUT_MS
    if (recentServerUnavailable) return PlayerErrorCategory.SERVER_UNAVAILABLE

    if (lastBandwidthEstimateBps in 1..PLAYER_LOW_BANDWIDTH_BPS - 1) {
        return PlayerErrorCategory.LOW_BANDWIDTH
    }
    // Positive estimates from 500_000 up to 2_499_999 also give LOW_BANDWIDTH here.
    if (isInsufficientLiveBandwidth(lastBandwidthEstimateBps)) {
        return PlayerErrorCategory.LOW_BANDWIDTH
    }

    // With a load timeout at 50_000 and now at 200_000 the gap is 150_000, which is over 120_000.
    // The timeout is stale, so the result falls through to SERVER_UNAVAILABLE.
    val hadRecentLoadTimeout = lastLoadTimeoutElapsedMs > 0L &&
        nowElapsedMs - lastLoadTimeoutElapsedMs <= PLAYER_RECENT_LOAD_TIMEOUT_MS
    if (hadRecentLoadTimeout) return PlayerErrorCategory.LOW_BANDWIDTH

    return PlayerErrorCategory.SERVER_UNAVAILABLE
}

/**
 * Maps an error code alone, with no connectivity or bandwidth input. Unlike classifyPlaybackError,
 * every 2000..2099 code and TIMEOUT map to SERVER_UNAVAILABLE here.
 */
internal fun classifyPlaybackException(errorCode: Int): PlayerErrorCategory =
    when (errorCode) {
        in 6000..6099 -> PlayerErrorCategory.DRM
        in 4000..4099 -> PlayerErrorCategory.DECODER
        in 3001..3004 -> PlayerErrorCategory.SERVER_UNAVAILABLE
        in 2000..2099 -> PlayerErrorCategory.SERVER_UNAVAILABLE
        PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW,
        PlaybackException.ERROR_CODE_TIMEOUT,
        PlaybackException.ERROR_CODE_REMOTE_ERROR,
        -> PlayerErrorCategory.SERVER_UNAVAILABLE
        else -> PlayerErrorCategory.UNKNOWN
    }

/** Fallback when only [errorCodeName] string is available. */
internal fun classifyByErrorCodeName(errorCodeName: String): PlayerErrorCategory =
    when {
        // Prefixes are tested in order, so any DRM name is matched before the decoder and IO
        // rules.
        errorCodeName.startsWith("ERROR_CODE_DRM") -> PlayerErrorCategory.DRM
        errorCodeName == "ERROR_CODE_DECODER_INIT_FAILED" ||
            errorCodeName.startsWith("ERROR_CODE_DECODE") ||
            errorCodeName.startsWith("ERROR_CODE_DECODING") -> PlayerErrorCategory.DECODER
        // IO, timeout, parsing and behind-live-window names all map to SERVER_UNAVAILABLE, with no
        // bandwidth distinction.
        errorCodeName.startsWith("ERROR_CODE_IO") ||
            errorCodeName.startsWith("ERROR_CODE_TIMEOUT") ||
            errorCodeName.startsWith("ERROR_CODE_PARSING") ||
            errorCodeName == "ERROR_CODE_BEHIND_LIVE_WINDOW" ->
            PlayerErrorCategory.SERVER_UNAVAILABLE
        else -> PlayerErrorCategory.UNKNOWN
    }

/** True when a positive estimate is below [PLAYER_LIVE_INSUFFICIENT_BPS]. */
internal fun isInsufficientLiveBandwidth(lastBandwidthEstimateBps: Long): Boolean =
    lastBandwidthEstimateBps in 1..PLAYER_LIVE_INSUFFICIENT_BPS - 1
