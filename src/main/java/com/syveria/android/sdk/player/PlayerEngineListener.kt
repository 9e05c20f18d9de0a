/*
 * Callbacks a player engine uses to report state changes, block-view visibility, events, decoder
 * details and stall recovery. Only the first two must be implemented; every other method defaults
 * to doing nothing or returning false.
 */
package com.syveria.android.sdk.player

import com.syveria.android.sdk.player.engine.PKEvent

interface PlayerEngineListener {
    fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState)
    fun onPlayerBlockViewUpdate(visible: Boolean)
    fun onPlayerEvent(event: PKEvent) {}
    fun logDecoders(mimeType: String, codec: String) {}
    /**
     * Receives a hard stall's position, progress, buffering and error details; the default returns
     * false.
     */
    fun onTimeshiftHardStallReload(
        currentPosition: Long,
        lastProgressPosition: Long,
        noProgressMs: Long,
        playWhenReady: Boolean,
        isPlaying: Boolean,
        bufferedDuration: Long,
        isLoading: Boolean,
        errorCode: Int?,
        cause: String,
        recoveryUsed: Boolean
    ): Boolean {
        return false
    }

    fun onWatchdogSoftReload() {}

    /** Return true to suppress the watchdog soft reload. */
    fun shouldSuppressWatchdogSoftReload(): Boolean = false
    fun onPlayerDecoderCrashed() {}
    fun onPlayerPlaybackRecovered() {}
}
