/*
 * Watches player state during a playback probe and writes buffering time, startup time and errors
 * into probe fields on the module, which ProbeTimeoutRunnable also reads. On the first READY state
 * it schedules ProbeFinishRunnable 500 ms later, while a player error stores the error and
 * finishes the probe at once.
 */
package com.syveria.android.sdk.player.exo

import android.os.Handler
import android.os.SystemClock
import androidx.annotation.OptIn
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeError
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeResult
import kotlinx.coroutines.CancellableContinuation

@OptIn(UnstableApi::class)
class PlaybackProbeListener(
    private val module: ExoplayerModule,
    private val startedAt: Long,
    private val mainHandler: Handler,
    private val cont: CancellableContinuation<PlaybackProbeResult>
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Zero means no stall is being timed, so only the first BUFFERING of a stall sets
                // the start time.
                if (module.probeBufferingAtMs == 0L) {
                    module.probeBufferingAtMs = SystemClock.elapsedRealtime()
                }
            }

            Player.STATE_READY -> {
                // Adds the finished stall to the running total and resets the marker so the next
                // stall is timed separately.
                if (module.probeBufferingAtMs > 0L) {
                    module.probeBufferingMs += SystemClock.elapsedRealtime() - module.probeBufferingAtMs
                    module.probeBufferingAtMs = 0L
                }
                // The probeStarted guard means only the first READY records startup time and
                // schedules the finish, while a later READY after a rebuffer only adds buffering
                // time.
                if (!module.probeStarted) {
                    module.probeStarted = true
                    module.probeStartupMs = SystemClock.elapsedRealtime() - startedAt
                    // Let playback run briefly before the probe result is collected.
                    mainHandler.postDelayed(
                        ProbeFinishRunnable(module, cont, this),
                        500L
                    )
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // A missing message falls back to "Player error".
        module.probePlaybackError = PlaybackProbeError(error.errorCode, error.message ?: "Player error")
        module.finishProbe(cont, this)
    }
}
