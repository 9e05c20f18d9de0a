/*
 * Ends a probe that has not finished in time. If the continuation is still active and the player
 * never reached READY without an error, it records a timeout error with code 0 before finishing.
 */
package com.syveria.android.sdk.player.exo

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeError
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeResult
import kotlinx.coroutines.CancellableContinuation

@OptIn(UnstableApi::class)
internal class ProbeTimeoutRunnable(
    private val cont: CancellableContinuation<PlaybackProbeResult>,
    private val module: ExoplayerModule,
    private val listener: PlaybackProbeListener
) : Runnable {
    override fun run() {
        // It does nothing once the probe has already completed or been cancelled.
        if (cont.isActive) {
            if (!module.probeStarted && module.probePlaybackError == null) {
                module.probePlaybackError = PlaybackProbeError(
                    0,
                    "Playback probe timed out"
                )
            }
            module.finishProbe(cont, listener)
        }
    }
}
