/*
 * Declares player-controller callbacks that all have empty default bodies, so implementers
 * override only the events they handle; these cover control clicks, lock and visibility changes,
 * timeline updates, seeking, and audio or subtitle selection.
 */
package com.syveria.android.sdk.player

interface MediaControllerListener {
    fun onExitPressed() { }
    fun onPlayClick() { }
    fun onPauseClick() { }
    fun onFullscreenClick() { }
    fun onControllerLocked(isControllerLocked: Boolean) { }
    fun controllerVisibilityChange(visible: Boolean) { }
    fun controllerTimelineUpdate(position: Long, duration: Long) { }
    fun seek(position: Long) { }

    /**
     * Settings may be reported without an engine, unlike the audio and subtitle callbacks below.
     */
    fun onSettingPressed(engine: PlayerEngine?) { }
    fun onScalePressed() { }
    fun onPreviousPressed() { }
    fun onNextPressed() { }
    fun showMorePressed() { }

    // Audio/Subtitles callbacks
    fun mediaAudioTrackPressed(engine: PlayerEngine) { }
    fun mediaSubTitlePressed(engine: PlayerEngine) { }
}
