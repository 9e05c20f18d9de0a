/*
 * Defines an abstract playback engine. Subclasses supply position, track, view and transport
 * operations, and this base adds shared view resizing, reload and error recovery. Errors go into
 * playerErrorRetry, which cancels any pending mediaPrepareJob and picks a coroutine scope from the
 * container view's lifecycle owner or the activity. It then launches a category-specific run of
 * delays, listener notifications and restart or reload calls. Each new retry cancels the previous
 * job, and a new connectivity monitor is created only after the previous one is released. With no
 * lifecycle scope, the error is reported at once and no retry runs.
 */
package com.syveria.android.sdk.player

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.player.diagnostics.NetworkRegainMonitor
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Subclasses own the actual player, while the base keeps retry state in mediaPrepareJob and
 * networkRegainMonitor across calls to playerErrorRetry.
 */
abstract class PlayerEngine {
    var currentEvent: PlayerEvent.Type? = null

    var playbackState: PlayerState = PlayerState.IDLE

    /**
     * Its "recording" property decides whether error recovery does a full reload and whether auto
     * recovery applies at all.
     */
    var currentMediaItem: SecureMediaItem? = null

    var scaleMode = "fill"

    /** Generation counter for timeshift seeks. */
    var timeshiftSeekGeneration: Long = 0L

    abstract fun duration(): Long

    abstract fun currentPosition(): Long

    abstract fun bufferedPosition(): Long

    /**
     * Returns 0 for engines that do not override it.
     */
    open fun totalBufferedDurationMs(): Long = 0L

    /** Offset behind live edge in ms; `Long.MIN_VALUE + 1` (unset) if not applicable. */
    open fun currentLiveOffsetMs(): Long = Long.MIN_VALUE + 1

    abstract fun mediaItem(): SecureMediaItem?

    abstract fun videoTracks(): List<PlayerEngineTrack>
    abstract fun audioTracks(): List<PlayerEngineTrack>
    abstract fun subtitleTracks(): List<PlayerEngineTrack>

    abstract fun selectVideoTrack(track: PlayerEngineTrack)
    abstract fun selectAudioTrack(track: PlayerEngineTrack)
    abstract fun selectSubtitleTrack(track: PlayerEngineTrack)

    abstract fun setResizeMode(value: String)

    abstract fun seekTo(value: Long)

    abstract fun changeState(newState: PlayerState)

    abstract fun getPlayerContainerView(): View?

    abstract fun destroy()

    abstract fun isPlaying(): Boolean

    open fun isLoading(): Boolean = false

    abstract fun isLive(): Boolean

    abstract fun stop(clear: Boolean)

    abstract fun pause()

    abstract fun resume(prepare: Boolean = false)

    abstract fun restart()

    abstract fun toggleMute(isMute: Boolean)

    open fun reattachedPlayer() {}

    abstract fun isPlayerStopped(): Boolean

    abstract fun initPlayer(options: PlayerInitOption)

    abstract fun play(media: SecureMediaItem)

    // Seeks to the end of the media when its duration is known
    open fun seekToDefaultPosition() {
        val duration = duration()
        // A duration of zero or less leaves the position untouched.
        if (duration > 0) {
            seekTo(duration)
        }
    }

    open fun setPlayerView(
        playerWidth: Int,
        playerHeight: Int
    ) {
        val layoutParam = getPlayerContainerView()?.layoutParams
        if (layoutParam != null) {
            layoutParam.width = playerWidth
            layoutParam.height = playerHeight
            // The modified params are assigned back because assigning layoutParams makes the view
            // request a new layout, and changing the fields alone does not.
            getPlayerContainerView()?.layoutParams = layoutParam
        }
    }

    /**
     * Calls stop with clear set to false, then resume with prepare left at false, so the
     * subclass's stop and resume decide what the reload actually does.
     */
    open fun forcePlayerReload() {
        stop(false)
        resume()
    }

    // Headers with default values
    fun headers(type: String): Map<String, String> {
        // Every branch yields an empty map, so any type, including unrecognised ones, gets no
        // headers.
        return when (type) {
            "catchup", "vod" -> {
                mapOf()
            }

            "channel" -> {
                mapOf()
            }

            else -> {
                mapOf()
            }
        }
    }


    /**
     * Holds at most one monitor, created only by the NO_INTERNET retry path and released by its
     * callback, by the 60-second timeout, or through releaseNetworkRegainMonitor.
     */
    private var networkRegainMonitor: NetworkRegainMonitor? = null

    /**
     * Holds the latest retry coroutine, which the next playerErrorRetry call and the connectivity
     * callback both cancel.
     */
    var mediaPrepareJob: Job? = null

    protected fun releaseNetworkRegainMonitor() {
        networkRegainMonitor?.stop()
        networkRegainMonitor = null
    }

    /** Logs via [Timber] and notifies [PlayerInitOption.onPlayerErrorListener]. */
    private fun dispatchPlayerError(
        player: PlayerInitOption,
        errorCode: Int,
        category: PlayerErrorCategory,
        description: String? = null,
        additionalInfo: Map<String, String>? = null
    ) {
        Timber.tag("PlayerEngine").w(
            "dispatchPlayerError category=$category playing=${isPlaying()} msg=$description"
        )
        player.onPlayerErrorListener?.onPlayerError(
            PlayerEngineError(
                errorCode = errorCode,
                message = description,
                extra = additionalInfo,
                category = category
            )
        )
    }

    /**
     * The view's tree lifecycle owner is tried first, then the activity if it is a LifecycleOwner.
     * Because the scope is lifecycle-bound, retries stop when that owner is destroyed.
     */
    private fun resolvePlayerRetryScope(player: PlayerInitOption): CoroutineScope? {
        getPlayerContainerView()?.let { view ->
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.let { return it }
        }
        (player.activity as? LifecycleOwner)?.lifecycleScope?.let { return it }
        return null
    }

    /**
     * Covers live channels, and any item whose "recording" property is exactly the string "true".
     */
    private fun shouldAutoRecover(player: PlayerInitOption): Boolean {
        return player.contentType == PlayerContentType.CHANNEL ||
                currentMediaItem?.properties?.get("recording") == "true"
    }

    /** Full player reload for recordings; otherwise [restart]. */
    private fun recoverAfterRetry() {
        if (currentMediaItem?.properties?.get("recording") == "true") {
            forcePlayerReload()
        } else {
            restart()
        }
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isUdpMediaItem(): Boolean {
        return false
    }

    /**
     * Reports the error for [category] to the error listener and retries playback with a
     * category-specific delay and back-off. For [PlayerErrorCategory.LOW_BANDWIDTH] and
     * [PlayerErrorCategory.SERVER_UNAVAILABLE] nothing is reported when the engine is already [isPlaying].
     */
    fun playerErrorRetry(
        errorCode: Int,
        playerOptions: PlayerInitOption,
        category: PlayerErrorCategory = PlayerErrorCategory.UNKNOWN,
        message: String? = null,
        extra: Map<String, String>? = null
    ) {
        Timber.tag("PlayerEngine").v("playerErrorRetry category=$category msg=$message")
        // Cancelling first ensures that only the sequence for the newest error can report or
        // restart, so two retry loops never run side by side.
        mediaPrepareJob?.cancel()
        // Without a scope, the error is reported synchronously and nothing is retried.
        val scope = resolvePlayerRetryScope(playerOptions) ?: run {
            Timber.tag("PlayerEngine").w("playerErrorRetry: no lifecycle scope — notifying immediately")
            dispatchPlayerError(playerOptions, errorCode, category, message, extra)
            return
        }
        mediaPrepareJob = scope.launch {
            when (category) {
                // After 3 s, this path reports with the category name as the message and drops the
                // caller's message and extra. It attempts no recovery.
                PlayerErrorCategory.DECODER, PlayerErrorCategory.DRM -> {
                    delay(3000)
                    playerOptions.onPlayerErrorListener?.onPlayerError(
                        PlayerEngineError(
                            errorCode,
                            category.name,
                            category = category
                        )
                    )
                }

                PlayerErrorCategory.UNKNOWN -> {
                    delay(3000)
                    // Notify UI before recovery
                    playerOptions.onPlayerErrorListener?.onPlayerError(
                        PlayerEngineError(
                            errorCode,
                            category = PlayerErrorCategory.UNKNOWN
                        )
                    )
                    // Auto recovery if error persists
                    delay(5000)
                    // Timeline: the UI is notified at 3 s, and recovery runs at 8 s only if
                    // playback has still not resumed.
                    if (shouldAutoRecover(playerOptions) && !isPlaying()) {
                        recoverAfterRetry()
                    }
                }

                PlayerErrorCategory.NO_INTERNET -> {
                    // Notify at once, then watch for connectivity to return for up to a minute
                    dispatchPlayerError(playerOptions, errorCode, PlayerErrorCategory.NO_INTERNET, message, extra)
                    // Without an activity no monitor is started, and the coroutine ends right
                    // after the notification.
                    val activity = playerOptions.activity ?: return@launch
                    releaseNetworkRegainMonitor()
                    // When connectivity returns, the callback releases this monitor and cancels
                    // the job, which ends the 60-second wait early. It restarts only channels that
                    // are not playing.
                    networkRegainMonitor = NetworkRegainMonitor(activity) {
                        releaseNetworkRegainMonitor()
                        mediaPrepareJob?.cancel()
                        if (playerOptions.contentType == PlayerContentType.CHANNEL && !isPlaying()) {
                            restart()
                        }
                    }.also { it.start() }
                    // The monitor instance is captured so the finally block, which also runs on
                    // cancellation, releases it only if a newer retry has not already replaced it.
                    val monitor = networkRegainMonitor
                    try {
                        delay(60_000L)
                    } finally {
                        if (networkRegainMonitor === monitor) releaseNetworkRegainMonitor()
                    }
                }

                PlayerErrorCategory.LOW_BANDWIDTH -> {
                    delay(3000)
                    // Playback that resumed during the 3-second wait suppresses both the report
                    // and any recovery.
                    if (isPlaying()) {
                        Timber.tag("PlayerEngine").w(
                            "playerErrorRetry LOW_BANDWIDTH skipped UI: already playing"
                        )
                    } else {
                        dispatchPlayerError(playerOptions, errorCode, PlayerErrorCategory.LOW_BANDWIDTH, message, extra)
                        delay(5000)
                        if (shouldAutoRecover(playerOptions) && !isPlaying()) {
                            recoverAfterRetry()
                        }
                    }
                }

                PlayerErrorCategory.SERVER_UNAVAILABLE, PlayerErrorCategory.HTTP_ERROR -> {
                    // The 10-second grace period lets transient server or HTTP failures clear
                    // before anything is shown.
                    delay(10000)
                    if (isPlaying()) {
                        Timber.tag("PlayerEngine").w(
                            "playerErrorRetry SERVER_UNAVAILABLE skipped UI: already playing"
                        )
                        return@launch
                    }
                    dispatchPlayerError(playerOptions, errorCode, category, message, extra)
                    // The back-off doubles and is capped at 10 s, so the waits are 3000, 6000 and
                    // 10000 ms. Recovery attempts therefore fall at about 13, 19 and 29 seconds
                    // after the error.
                    var backoff = 3000L
                    repeat(3) {
                        delay(backoff)
                        backoff = (backoff * 2).coerceAtMost(10_000L)
                        if (shouldAutoRecover(playerOptions) && !isPlaying()) {
                            Timber.tag("PlayerEngine").v("playerErrorRetry - recover (server)")
                            recoverAfterRetry()
                        }
                        // The loop ends as soon as playback resumes, whether a recovery call
                        // started it or it came back on its own.
                        if (isPlaying()) return@launch
                    }
                }

                // A stall is reported without delay, and no recovery is attempted.
                PlayerErrorCategory.PLAYBACK_STALL -> {
                    // Notify UI immediately
                    dispatchPlayerError(playerOptions, errorCode, PlayerErrorCategory.PLAYBACK_STALL, message, extra)
                }
            }
        }
    }

}
