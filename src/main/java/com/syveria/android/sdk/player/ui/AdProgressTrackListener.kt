package com.syveria.android.sdk.player.ui

/**
 * Callbacks from AdPlayerView. Progress arrives in whole seconds, and completion also follows a
 * skip or an error.
 */
interface AdProgressTrackListener {
    /**
     * Triggers when the video player has started to play an ad
     */
    fun onPlayerAdStart() {}

    /**
     * Triggers when the video player reports playback progress
     */
    fun onPlayerAdProgress(progress: Int)

    /**
     * Triggered when the video player stops playing and completes an ad
     */
    fun onPlayerAdComplete()

    /**
     * Triggers when the video player encounters a playback error
     */
    fun onPlayerAdErrorException(throwable: Throwable) {}
}
