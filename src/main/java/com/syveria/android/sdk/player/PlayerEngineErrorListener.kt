package com.syveria.android.sdk.player

import com.syveria.android.sdk.player.ui.SecureVideoView

/**
 * Receives playback errors; [videoView] is the view the failing engine plays in, when there is
 * one, so the listener can cover it with a block message.
 */
interface PlayerEngineErrorListener {
    fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView? = null)
}
