package com.syveria.android.sdk.player.exo

import android.os.Handler
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi

// Drops the pending timeout and detaches the probe listener when the probe ends.
@OptIn(UnstableApi::class)
internal class ProbeCleanup(
    private val mainHandler: Handler,
    private val timeoutRunnable: Runnable,
    private val module: ExoplayerModule,
    private val listener: PlaybackProbeListener
) : (Throwable?) -> Unit {
    /**
     * Safe to run more than once: removing an unposted callback does nothing, and a null player is
     * skipped.
     */
    override fun invoke(throwable: Throwable?) {
        mainHandler.removeCallbacks(timeoutRunnable)
        module.player?.removeListener(listener)
    }
}
