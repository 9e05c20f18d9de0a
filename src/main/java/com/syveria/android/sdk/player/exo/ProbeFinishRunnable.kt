/*
 * Runs on the main handler after the first READY state, so the probe result is collected only once
 * playback has run for the delay.
 */
package com.syveria.android.sdk.player.exo

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeResult
import kotlinx.coroutines.CancellableContinuation

@OptIn(UnstableApi::class)
internal class ProbeFinishRunnable(
    private val module: ExoplayerModule,
    private val cont: CancellableContinuation<PlaybackProbeResult>,
    private val listener: PlaybackProbeListener
) : Runnable {
    override fun run() {
        module.finishProbe(cont, listener)
    }
}
