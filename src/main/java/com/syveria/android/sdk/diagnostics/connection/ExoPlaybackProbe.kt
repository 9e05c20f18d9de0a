/*
 * Releases the caller's live player, waits a fixed cooldown, then probes the URL on a new
 * ExoplayerModule and destroys that module afterwards.
 */
package com.syveria.android.sdk.diagnostics.connection

import android.content.Context
import com.syveria.android.sdk.player.exo.ExoplayerModule
import kotlinx.coroutines.delay

internal object ExoPlaybackProbe {
    private const val DECODER_COOLDOWN_MS = 450L

    suspend fun run(
        context: Context,
        url: String,
        maxDurationMs: Long,
        releaseLivePlayer: suspend () -> Unit = {},
    ): PlaybackProbeResult {
        // Runs before the probe module exists; the default lambda does nothing.
        releaseLivePlayer()
        // Give the released player's decoder time to free up before probing.
        delay(DECODER_COOLDOWN_MS)
        val module = ExoplayerModule(context)
        try {
            return module.runPlaybackProbe(url = url, maxDurationMs = maxDurationMs)
        } finally {
            // Runs whether the probe returns or throws, so the module never outlives the call.
            module.destroy()
        }
    }
}
