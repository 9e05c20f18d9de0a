package com.syveria.android.sdk.player

/**
 * Playback state that an engine reports to its [PlayerEngineListener]; AD_PLAYING and AD_STOPPED
 * frame an ad break.
 */
enum class PlayerState {
    IDLE,
    LOADING,
    BUFFERING,
    READY,
    END,
    AD_PLAYING,
    AD_STOPPED
}
