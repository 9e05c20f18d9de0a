/*
 * Host callbacks for playback events and transport keys; every default is a no-op or returns
 * false, so hosts override only what they use.
 */
package com.syveria.android.sdk.player.atsc

/**
 * Host hook into atsc playback.
 */
interface ChannelPlaybackInterceptor {
    fun onPlaybackStarted() {}
    fun onPlaybackTimeChanged() {}
    fun interceptPlayPause(): Boolean = false
    fun interceptRewind(): Boolean = false
    fun interceptFastForward(): Boolean = false
}
