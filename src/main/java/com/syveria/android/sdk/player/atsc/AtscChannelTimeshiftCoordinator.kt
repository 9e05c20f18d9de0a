/*
 * Coordinates live-to-timeshift playback for one channel. Live plays the channel URL as live HTTP,
 * and pausing, rewinding, backgrounding or an audio interruption reloads the same URL as a
 * seekable stream, then seeks to a distance behind the end of the player's duration. That
 * distance, behindLiveEdgeMs, is the shared state. Rewind and fast-forward step it, stall and
 * no-progress watchdogs push it further back, and seek landings resync it from duration minus
 * position. A source switch runs from switchToTimeshift or switchToLive until finishPending, and
 * player callbacks must arrive in between for the pending seek or pause to apply. Watch and
 * background times use wall-clock time, while the seek and stall timers use elapsedRealtime.
 */
package com.syveria.android.sdk.player.atsc

import android.os.SystemClock

import com.syveria.android.sdk.model.EpgChannel

import timber.log.Timber

/**
 * ATSC/HTTP watch-window timeshift.
 *
 * Live `.ts` → pause/rewind → HLS → rewind/fast-forward steps (capped by session watch time — [AtscTimeshiftMath]) → seek landing → stall recovery → Go Live → follow live.
 */
class AtscChannelTimeshiftCoordinator : ChannelPlaybackInterceptor {

    /** Player/UI bridge. */
    interface Host {
        /**
         * Both transitions pass the same channelPlayUrl(); only this flag differs, true from
         * switchToLive and false from switchToTimeshift.
         */
        fun playUrl(url: String, fromLiveHttp: Boolean)
        val isPlaying: Boolean
        fun pause()
        fun resume()
        fun seekTo(positionMs: Long)
        fun currentPositionMs(): Long
        /**
         * The coordinator treats this value as the live edge of the seekable window, so distance
         * behind live is always computed as durationMs() minus currentPositionMs().
         */
        fun durationMs(): Long
        /**
         * The default of -1 makes the progress log report bufDur=-1, because bufferAhead is only
         * computed when the buffered position is at or past the playhead.
         */
        fun bufferedPositionMs(): Long = -1L
        /** Player is playing and not buffering. */
        fun isPlayerReady(): Boolean = isPlaying && !isBuffering()
        /** Player is idle (e.g. after an error). */
        fun isPlayerIdle(): Boolean = false
        /**
         * Pushed from updateControlButtons after most state changes, so the host receives the
         * current enablement rather than tracking it itself.
         */
        fun setRewindEnabled(enabled: Boolean)
        fun setFastForwardEnabled(enabled: Boolean)

        fun isBuffering(): Boolean = false
        /**
         * Called at the start of every source switch; finishPending and reset issue the matching
         * endSourceSwitch.
         */
        fun beginSourceSwitch() = Unit
        fun endSourceSwitch() = Unit
        fun setPausedUi(paused: Boolean) = Unit
        /**
         * Receives displayBehindMs(), which is the live player distance when stable, or the stored
         * target while a switch is in flight.
         */
        fun setBehindLiveMs(behindMs: Int) = Unit
        fun setGoLiveEnabled(enabled: Boolean) = Unit
    }

    /**
     * Timing thresholds in milliseconds, all compared against differences of
     * SystemClock.elapsedRealtime().
     */
    private companion object {
        /**
         * Minimum position advance between progress ticks that trackPlaybackProgress passes to the
         * media-clock-moving check.
         */
        const val MIN_PROGRESS_DELTA_MS = 250L
        /**
         * How long a READY, unpaused player may show a frozen position before no-progress recovery
         * runs.
         */
        const val NO_PROGRESS_STALL_MS = 1800L
        const val POST_SEEK_DIAGNOSTIC_MS = 30000L
        /**
         * A BUFFERING report within this long of a forward seek landing triggers immediate
         * recovery instead of normal stall timing.
         */
        const val POST_SEEK_REBUFFER_MS = 500L
        const val PROGRESS_LOG_INTERVAL_MS = 1000L
        /**
         * After a seek at least this old, playback that is moving again clears the recovery ladder
         * index.
         */
        const val RECOVERY_RESET_MS = 30000L
        /**
         * Playing this long after a stall began clears all stall tracking in
         * onPlaybackTimeChanged.
         */
        const val STABLE_PLAYBACK_MS = 2000L
        /**
         * Buffering or not-playing for this long after stallStartedAtMs triggers buffering
         * recovery in checkStallRecovery.
         */
        const val STALL_RECOVERY_MS = 8000L
        /**
         * Three buffering pulses, each within the pulse window of the previous one, count as
         * thrashing.
         */
        const val THRASH_PULSE_COUNT = 3
        const val THRASH_PULSE_WINDOW_MS = 2000L
    }

    /**
     * Null means detached; public entry points check it first and return false or do nothing.
     */
    private var host: Host? = null
    private var channel: EpgChannel? = null

    /**
     * LiveEdge plays the live HTTP source with no seeking; Timeshift plays the reloaded source,
     * where all seeks and stall handling happen.
     */
    private var mode: TimeshiftMode = TimeshiftMode.LiveEdge

    /** Continuous session watch start (ms) — rewind cap anchor. */
    private var watchStartedAtMs: Long? = null

    /** Bumps on each seek so stale seek landings can be detected. */
    private var seekGeneration: Int = 0

    /** How far playback has fallen behind the live edge (ms). */
    private var behindLiveEdgeMs: Int = 0

    /**
     * Read only by notifyPlayerBuffering to detect a quick rebuffer after a fast-forward landing.
     */
    private var lastSeekWasForward: Boolean = false

    /** Seek applies after `.ts` → HLS load. */
    private var pendingSeekFromLiveEdgeMs: Int? = null
    /**
     * Set from pauseAfterLoad; applyPendingIfNeeded pauses once the source is ready, and the
     * progress watchdog stays reset while it holds.
     */
    private var pauseAfterSeek: Boolean = false
    /**
     * Captured in handleBackground and reused by handleForeground as the pauseAfterLoad flag for
     * the reload.
     */
    private var wasPausedBeforeBackground: Boolean = false
    /**
     * Wall-clock time; handleForeground uses it only in LiveEdge to turn time away into a distance
     * behind live.
     */
    private var backgroundedAtMs: Long? = null
    /**
     * Set by switchToTimeshift and switchToLive and cleared only by finishPending or reset; while
     * true, rewind, fast-forward, play/pause and recovery are blocked.
     */
    var isSourceSwitchInProgress: Boolean = false
        private set
    /**
     * Zero means no seek has started since the last reset or failure; otherwise it anchors the
     * thrash window and seek-age logging.
     */
    private var lastSeekAtMs: Long = 0L
    /**
     * Zero means no stall is being timed; the first buffering report sets it, and recovery paths
     * clear it.
     */
    private var stallStartedAtMs: Long = 0L
    /**
     * Counts buffering reports in the current burst after a seek, and restarts at 1 when reports
     * are further apart than the pulse window.
     */
    private var bufferingPulsesSinceSeek: Int = 0
    private var lastBufferingPulseMs: Long = 0L

    /** Stall recovery ladder step index (0-based). */
    private var stallRecoveryCount: Int = 0

    /**
     * Target of the last issued seek; logSeekLandingIfNeeded consumes it once playback starts,
     * then clears all four pending-seek fields together.
     */
    private var pendingSeekTargetMs: Long? = null
    /** Behind used for the pending seek target (logged once position lands). */
    private var pendingSeekBehindMs: Int? = null
    /** Watch elapsed at seek start — before any relabel after landing. */
    private var pendingSeekWatchMs: Int? = null
    /** Generation at pending-seek creation — mismatch means a newer seek hijacked it. */
    private var pendingSeekGeneration: Int? = null
    /**
     * Set only by the user toggling play/pause in Timeshift; it suspends both the stall timer and
     * the progress watchdog.
     */
    private var userPaused: Boolean = false

    /** Track last seek direction for stuck-log readability. */
    private var lastSeekDirection: String = "none"

    /** READY but media clock stopped while UI shows playing. */
    private var progressStallStartedMs: Long = 0L
    /**
     * -1 means no baseline yet; the next ready tick records a position instead of measuring
     * progress.
     */
    private var lastProgressPositionMs: Long = -1L
    private var lastProgressRealtimeMs: Long = 0L
    /**
     * Rate-limits progress logging to one line per PROGRESS_LOG_INTERVAL_MS outside the post-seek
     * window.
     */
    private var lastProgressLogMs: Long = 0L

    /** Progress is logged on every tick until this time (30s after a seek lands). */
    private var postSeekDiagnosticUntilMs: Long = 0L

    /** When the last seek landed on READY — a quick rebuffer after a forward seek triggers preroll recovery. */
    private var seekLandedAtMs: Long = 0L

    /**
     * Only stores references; session state is not cleared, so callers wanting a fresh session
     * must also call reset.
     */
    fun attach(host: Host, channel: EpgChannel) {
        this.host = host
        this.channel = channel
    }

    /**
     * finishPending runs first, while host is still set, so an in-flight switch still gets
     * endSourceSwitch before the references are dropped.
     */
    fun detach() {
        finishPending()
        host = null
        channel = null
    }

    /**
     * Returns every field to its initial state, including the watch-start anchor, so the rewind
     * cap starts from zero again. It also clears the host's switch, behind-live and button state.
     */
    fun reset() {
        watchStartedAtMs = null
        behindLiveEdgeMs = 0
        mode = TimeshiftMode.LiveEdge
        pendingSeekFromLiveEdgeMs = null
        pauseAfterSeek = false
        wasPausedBeforeBackground = false
        backgroundedAtMs = null
        isSourceSwitchInProgress = false
        lastSeekAtMs = 0L
        stallStartedAtMs = 0L
        bufferingPulsesSinceSeek = 0
        lastBufferingPulseMs = 0L
        stallRecoveryCount = 0
        pendingSeekTargetMs = null
        pendingSeekBehindMs = null
        pendingSeekWatchMs = null
        pendingSeekGeneration = null
        seekGeneration = 0
        lastSeekWasForward = false
        lastSeekDirection = "none"
        seekLandedAtMs = 0L
        userPaused = false
        resetProgressWatchdog()
        host?.endSourceSwitch()
        host?.setBehindLiveMs(0)
        updateControlButtons()
    }

    /**
     * Anchors the watch start only once, and only in LiveEdge; later calls, or calls during
     * timeshift, leave the rewind cap's origin unchanged.
     */
    fun noteLivePlaybackStarted(source: String = "unknown") {
        if (mode != TimeshiftMode.LiveEdge || watchStartedAtMs != null) return
        watchStartedAtMs = System.currentTimeMillis()
        Timber.v("[Timeshift] anchor watch-start source=$source maxRewind=0ms")
        updateControlButtons()
    }

    /**
     * Returns true (consumed) whenever a host is attached, including during a source switch when
     * the press is ignored; returns false only with no host.
     */
    override fun interceptPlayPause(): Boolean {
        val h = host ?: return false
        if (isSourceSwitchInProgress) return true

        // From live, pause means reload as a seekable source, seek to the current behind value,
        // and stay paused once loaded, rather than pausing the live HTTP stream.
        if (mode == TimeshiftMode.LiveEdge) {
            Timber.v("[Timeshift] pause live → hls")
            host?.setPausedUi(true)
            switchToTimeshift(pauseAfterLoad = true)
            return true
        }

        if (h.isPlaying) {
            host?.pause()
            host?.setPausedUi(true)
            userPaused = true
        } else {
            host?.resume()
            host?.setPausedUi(false)
            userPaused = false
            resetProgressWatchdog()
            // Resuming restarts any running stall timer from now, so time spent paused does not
            // count toward STALL_RECOVERY_MS.
            if (stallStartedAtMs != 0L) stallStartedAtMs = SystemClock.elapsedRealtime()
        }
        return true
    }

    /**
     * Always reports the press as consumed when attached, even when tryRewind declines the step.
     */
    override fun interceptRewind(): Boolean {
        host ?: return false
        tryRewind()
        return true
    }

    /** Steps one rewind step further behind live; returns false when no rewind was applied. */
    fun tryRewind(): Boolean {
        host ?: return false
        if (isSourceSwitchInProgress) return false

        // From live, nothing is seeked here; the stepped value is stored and applied by
        // applyPendingIfNeeded once the reloaded source reports a long enough duration.
        if (mode == TimeshiftMode.LiveEdge) {
            val maxBehind = maxAllowedBehindLiveEdgeMs()
            if (!canRewindMore()) {
                Timber.v(
                    "[Timeshift] rewind skip session-too-short watch=${watchElapsedMs()}ms max=$maxBehind guard=30000ms",
                )
                return false
            }
            val prev = behindLiveEdgeMs
            behindLiveEdgeMs = AtscTimeshiftMath.stepBehind(behindLiveEdgeMs, maxBehind)
            Timber.v(
                "[Timeshift] anchor rewind-request live→hls step=${AtscTimeshiftConfig.stepMs()}ms " +
                    "watch=${watchElapsedMs()}ms max=${maxBehind} behind=${prev}→${behindLiveEdgeMs}ms",
            )
            resetRecoveryLadder()
            switchToTimeshift(pauseAfterLoad = false)
            updateControlButtons()
            publishBehindLive()
            return true
        }

        // Resyncs from the player first, so the step is measured from where playback actually is
        // rather than from the last requested distance.
        syncBehindFromPlayer()
        val maxBehind = maxAllowedBehindLiveEdgeMs()
        if (!canRewindMore()) {
            Timber.v(
                "[Timeshift] rewind skip at-session-start behind=${behindLiveEdgeMs}ms max=$maxBehind " +
                    "watch=${watchElapsedMs()}ms duration=${host?.durationMs()}",
            )
            return false
        }

        val prev = behindLiveEdgeMs
        val stepMs = AtscTimeshiftConfig.stepMs()
        // The partial flag in the log is true when the cap cut the step short, for example
        // prev=20000, step=10000, result 25000.
        behindLiveEdgeMs = AtscTimeshiftMath.stepBehind(behindLiveEdgeMs, maxBehind, stepMs)
        Timber.v(
            "[Timeshift] rewind $prev → ${behindLiveEdgeMs}ms " +
                "step=${stepMs} max=${maxBehind} partial=${behindLiveEdgeMs < prev + stepMs} " +
                "watch=${watchElapsedMs()}ms pos=${host?.currentPositionMs()} duration=${host?.durationMs()}",
        )
        resetRecoveryLadder()
        // A deferred or skipped seek rolls back the stored step and resyncs from the player, so
        // the behind value never claims a position that was not seeked to.
        if (!seekToBehindLiveEdge(forward = false)) {
            behindLiveEdgeMs = prev
            syncBehindFromPlayer()
            return false
        }
        updateControlButtons()
        publishBehindLive()
        return true
    }

    /**
     * Reports the press as consumed in Timeshift or whenever timeshift is active, even if the step
     * itself was declined.
     */
    override fun interceptFastForward(): Boolean {
        host ?: return false
        tryFastForward()
        return mode == TimeshiftMode.Timeshift || isActive
    }

    fun tryFastForward(): Boolean {
        host ?: return false
        if (isSourceSwitchInProgress) return false
        // Fast-forward applies only in Timeshift; from live there is nothing ahead to move toward.
        if (mode != TimeshiftMode.Timeshift) return false

        syncBehindFromPlayer()
        // Declines when the resynced distance is too close to the live end to take another forward
        // step.
        if (!AtscTimeshiftMath.canStepForward(behindLiveEdgeMs)) {
            Timber.v(
                "[Timeshift] ff skip near live behind=${behindLiveEdgeMs}ms guard=30000ms " +
                    "pos=${host?.currentPositionMs()} duration=${host?.durationMs()}",
            )
            return false
        }

        val prev = behindLiveEdgeMs
        behindLiveEdgeMs = AtscTimeshiftMath.stepForwardBehind(behindLiveEdgeMs)
        Timber.v(
            "[Timeshift] ff $prev → ${behindLiveEdgeMs}ms " +
                "guard=30000ms pos=${host?.currentPositionMs()} duration=${host?.durationMs()}",
        )
        resetRecoveryLadder()
        if (!seekToBehindLiveEdge(forward = true)) {
            behindLiveEdgeMs = prev
            syncBehindFromPlayer()
            return false
        }
        updateControlButtons()
        publishBehindLive()
        return true
    }

    /**
     * In LiveEdge, any leftover switch state is closed immediately. In Timeshift, the pending seek
     * or pause is applied first, and the landing is logged only after the switch has finished.
     */
    override fun onPlaybackStarted() {
        if (watchStartedAtMs == null) {
            noteLivePlaybackStarted(source = "playback_started")
        }
        if (mode == TimeshiftMode.LiveEdge) {
            finishPending()
            return
        }
        applyPendingIfNeeded()
        if (mode == TimeshiftMode.Timeshift && !isSourceSwitchInProgress) {
            logSeekLandingIfNeeded()
        }
        updateControlButtons()
    }

    /**
     * Per-tick driver: applies a pending switch if one is open, then in stable Timeshift runs the
     * progress watchdog, stall timing, button state and the behind-live display.
     */
    override fun onPlaybackTimeChanged() {
        applyPendingIfNeeded()
        if (mode == TimeshiftMode.Timeshift && !isSourceSwitchInProgress) {
            trackPlaybackProgress()
            if (host?.isPlaying == true) {
                // Playing steadily for STABLE_PLAYBACK_MS since the stall began clears the stall
                // and resets the recovery ladder index.
                if (stallStartedAtMs != 0L &&
                    SystemClock.elapsedRealtime() - stallStartedAtMs >= STABLE_PLAYBACK_MS
                ) {
                    clearStallTracking()
                }
            } else {
                // While paused or not playing, the displayed behind-live value follows the player
                // position, which drifts away from live as the window grows.
                syncBehindFromPlayer()
            }
            checkStallRecovery()
            updateControlButtons()
            publishBehindLive()
        } else if (mode == TimeshiftMode.LiveEdge && !isSourceSwitchInProgress) {
            updateControlButtons()
        }
    }

    /**
     * Player reported BUFFERING: records when the stall began and recovers from
     * a quick rebuffer after a forward seek or from buffering bursts after a seek.
     */
    fun notifyPlayerBuffering() {
        // Buffering reports are ignored in live mode and mid-switch, so they neither start stall
        // timing nor count as thrash pulses.
        if (mode != TimeshiftMode.Timeshift || isSourceSwitchInProgress) return
        val now = SystemClock.elapsedRealtime()

        // Example: a forward seek lands at t=10000 and buffering is reported at t=10400; 400 ≤
        // 500, so recovery runs at once and the landing mark is cleared so it fires only once.
        if (lastSeekWasForward && seekLandedAtMs > 0L) {
            val sinceReady = now - seekLandedAtMs
            if (sinceReady <= POST_SEEK_REBUFFER_MS) {
                Timber.w("[Timeshift] post-FF rebuffer ${sinceReady}ms after READY — preroll recovery")
                seekLandedAtMs = 0L
                stallStartedAtMs = 0L
                recoverFromPlaybackStall(reason = "post_ff_rebuffer")
                return
            }
        }

        // Remember when buffering began.
        stallStartedAtMs.let { start ->
            if (start == 0L) stallStartedAtMs = now
        }

        // Post-seek: rapid buffering bursts = GOP preroll / segment thrashing.
        if (lastSeekAtMs > 0L && now - lastSeekAtMs < 15000L) {
            // Example within 15 s of a seek: pulses at 1000, 2500 and 4000 ms are each under 2000
            // ms apart, so the count reaches 3 and recovery runs; a 2500 ms gap instead restarts
            // the count at 1.
            if (now - lastBufferingPulseMs < THRASH_PULSE_WINDOW_MS) {
                bufferingPulsesSinceSeek++
            } else {
                bufferingPulsesSinceSeek = 1
            }
            lastBufferingPulseMs = now
            if (bufferingPulsesSinceSeek >= THRASH_PULSE_COUNT) {
                Timber.w("[Timeshift] thrashing after seek — recovery")
                bufferingPulsesSinceSeek = 0
                recoverFromPlaybackStall(reason = "thrash")
            }
        }
    }

    // ── App lifecycle ────────────────────────────────────────────────────────

    fun handleBackground() {
        // Anything other than actively playing, including a missing host, counts as paused, so
        // foregrounding reloads paused.
        wasPausedBeforeBackground = host?.isPlaying != true
        backgroundedAtMs = System.currentTimeMillis()
        Timber.v("[Timeshift] background mode=$mode paused=$wasPausedBeforeBackground behind=${behindLiveEdgeMs}ms")
        if (mode == TimeshiftMode.Timeshift) {
            val duration = host?.durationMs() ?: 0L
            val pos = host?.currentPositionMs() ?: 0L
            // Only a window of at least minDvrDurationMs is trusted; otherwise the last stored
            // behind value is kept.
            if (duration >= AtscTimeshiftMath.minDvrDurationMs) {
                behindLiveEdgeMs = (duration - pos).toInt().coerceAtLeast(0)
            }
        }
    }

    /**
     * In LiveEdge, the time away becomes the distance behind live, limited by the session cap. For
     * example, 40000 ms away with a 25000 ms cap resumes 25000 ms behind.
     */
    fun handleForeground() {
        if (mode == TimeshiftMode.LiveEdge) {
            backgroundedAtMs?.let { then ->
                val elapsed = (System.currentTimeMillis() - then).toInt()
                behindLiveEdgeMs = elapsed.coerceAtMost(maxAllowedBehindLiveEdgeMs())
            }
        }
        Timber.v("[Timeshift] foreground mode=$mode behind=${behindLiveEdgeMs}ms pauseAfter=$wasPausedBeforeBackground")
        backgroundedAtMs = null
        // Foregrounding always reloads as timeshift, even from live, and pauses after load if
        // playback was paused when the app left.
        switchToTimeshift(pauseAfterLoad = wasPausedBeforeBackground)
    }

    // ── Audio interruption ───────────────────────────────────────────────────

    private var wasPausedBeforeInterruption: Boolean = false

    /**
     * From live, an interruption reloads as timeshift and stays paused, so the interrupted content
     * can be resumed; in timeshift, it just pauses.
     */
    fun handleInterruptionBegan() {
        wasPausedBeforeInterruption = host?.isPlaying != true
        if (mode == TimeshiftMode.LiveEdge) {
            switchToTimeshift(pauseAfterLoad = true)
        } else {
            host?.pause()
        }
    }

    /**
     * In timeshift, resume happens only if playback was not already paused when the interruption
     * began; from live, the timeshift source is reloaded and plays.
     */
    fun handleInterruptionEnded(shouldResume: Boolean) {
        if (!shouldResume) return
        if (mode != TimeshiftMode.Timeshift) {
            switchToTimeshift(pauseAfterLoad = false)
        } else if (!wasPausedBeforeInterruption) {
            host?.resume()
        }
    }

    /**
     * Clears seek timing, stall tracking and the watchdog, and closes any open switch so controls
     * are not left disabled.
     */
    fun onPlaybackFailed() {
        lastSeekAtMs = 0L
        clearStallTracking()
        resetProgressWatchdog()
        finishPending()
    }

    /**
     * Recovers stuck Timeshift playback: moves further behind live by the next preroll step,
     * or reloads HLS once the ladder is exhausted or the rewind cap is reached.
     */
    fun recoverFromPlaybackStall(
        reason: String = "buffering",
        preferReload: Boolean = false,
    ) {
        // Each call advances one ladder step. It moves behindLiveEdgeMs back by that step's
        // preroll and re-seeks, and reloads instead when the ladder is used up or the cap blocks
        // the move.
        if (mode != TimeshiftMode.Timeshift || isSourceSwitchInProgress) return

        syncBehindFromPlayer()
        val ladder = AtscTimeshiftMath.recoveryPrerollStepsMs
        // Once the index passes the last ladder entry, it wraps to 0 and the source reloads at the
        // current behind value, so recovery can cycle again.
        if (stallRecoveryCount >= ladder.size) {
            // Exhausted ladder — cycle back and reload HLS from scratch.
            Timber.w(
                "[Timeshift] stall recovery exhausted — reloading hls behind=${behindLiveEdgeMs}ms reason=$reason",
            )
            stallRecoveryCount = 0
            clearStallTracking()
            seekLandedAtMs = 0L
            resetProgressWatchdog()
            switchToTimeshift(pauseAfterLoad = false)
            updateControlButtons()
            publishBehindLive()
            return
        }

        val prerollMs = ladder[stallRecoveryCount]
        stallRecoveryCount++

        val before = behindLiveEdgeMs
        val maxBehind = maxAllowedBehindLiveEdgeMs()
        // Example: behind 30000 with preroll 5000 becomes 35000 if the cap allows; at a cap of
        // 32000 it becomes 32000.
        behindLiveEdgeMs = (behindLiveEdgeMs + prerollMs).coerceAtMost(maxBehind)

        // No room left under the rewind cap, so a seek would be a no-op; a full reload is
        // attempted instead.
        if (behindLiveEdgeMs == before) {
            Timber.w(
                "[Timeshift] stall recovery at rewind cap — reloading hls reason=$reason",
            )
            clearStallTracking()
            seekLandedAtMs = 0L
            resetProgressWatchdog()
            switchToTimeshift(pauseAfterLoad = false)
            updateControlButtons()
            publishBehindLive()
            return
        }

        Timber.w(
            "[Timeshift] stall recovery $before → ${behindLiveEdgeMs}ms (step=${prerollMs}ms " +
                "n=$stallRecoveryCount reason=$reason)",
        )

        // Reloads when the caller asks for it or the host reports an idle player, since seeking an
        // idle player would not restart it; otherwise it seeks within the loaded source.
        if (!preferReload && host?.isPlayerIdle() == true) {
            // Player already dead -> reload
            switchToTimeshift(pauseAfterLoad = false)
        } else if (preferReload) {
            // Caller asked for a fresh load of the URL.
            switchToTimeshift(pauseAfterLoad = false)
        } else {
            seekToBehindLiveEdge(false)
        }
        stallStartedAtMs = 0L
        progressStallStartedMs = 0L
        seekLandedAtMs = 0L
        updateControlButtons()
        publishBehindLive()
    }

    /**
     * Handles a player-level playback stall error in Timeshift mode; reloads when the player is idle.
     * Returns whether the error was handled.
     */
    fun handlePlaybackStallError(): Boolean {
        // Returns false outside stable Timeshift so the caller can handle the error another way;
        // an idle player leads to a reload rather than a seek.
        if (mode != TimeshiftMode.Timeshift || isSourceSwitchInProgress) return false

        syncBehindFromPlayer()
        val idle = host?.isPlayerIdle() == true
        Timber.w(
            "[Timeshift] player error code=ERROR_CODE_TIMEOUT category=PLAYBACK_STALL mode=Timeshift " +
                "idle=$idle behind=${behindLiveEdgeMs}ms",
        )
        recoverFromPlaybackStall(
            reason = if (idle) "stuck_player_idle" else "stuck_player",
            preferReload = idle,
        )
        return true
    }

    /**
     * Delegates with reason "buffering" and no reload preference, under the same Timeshift-mode
     * guard.
     */
    fun recoverFromLiveEdgeStall() = recoverFromPlaybackStall()

    // ── Go Live ──────────────────────────────────────────────────────────────

    fun returnToLive(): Boolean {
        // Returns true only after starting a reload of the live source from Timeshift.
        if (!isActive) return false
        if (mode == TimeshiftMode.Timeshift) {
            behindLiveEdgeMs = 0
            switchToLive()
            updateControlButtons()
            publishBehindLive()
            return true
        }
        // Already at live: the session is reset in full, including the watch anchor, and the call
        // reports false.
        return reset().let { false }
    }

    // ── Internal transitions ─────────────────────────────────────────────────

    private fun switchToTimeshift(pauseAfterLoad: Boolean) {
        // With no play URL or host, this returns before any state changes, so mode stays as it
        // was.
        val url = channel?.channelPlayUrl() ?: return
        val h = host ?: return
        mode = TimeshiftMode.Timeshift
        pauseAfterSeek = pauseAfterLoad
        // The current behind value becomes the pending seek, applied by applyPendingIfNeeded once
        // the reloaded source is ready.
        pendingSeekFromLiveEdgeMs = behindLiveEdgeMs
        isSourceSwitchInProgress = true
        h.beginSourceSwitch()
        if (pauseAfterLoad) h.setPausedUi(true)
        Timber.v("[Timeshift] switch hls behind=${behindLiveEdgeMs}ms pauseAfter=$pauseAfterLoad")
        h.playUrl(url, false)
        // Resume is requested even for a paused transition, because the player must load and
        // report a duration before the seek and pause can apply.
        h.resume()
    }

    /**
     * Clears every timeshift-only flag before reloading live, so a late callback cannot reapply an
     * old pending seek or pause.
     */
    private fun switchToLive() {
        val url = channel?.channelPlayUrl() ?: return
        val h = host ?: return
        Timber.v("[Timeshift] switch live")
        mode = TimeshiftMode.LiveEdge
        behindLiveEdgeMs = 0
        userPaused = false
        postSeekDiagnosticUntilMs = 0L
        pendingSeekFromLiveEdgeMs = null
        pauseAfterSeek = false
        isSourceSwitchInProgress = true
        h.beginSourceSwitch()
        h.setPausedUi(false)
        h.setBehindLiveMs(0)
        h.playUrl(url, true)
        h.resume()
    }

    /**
     * Returns true only when a seek was issued. A window shorter than minDvrDurationMs defers the
     * request as pending; a target the player does not need to move to clears the pending value.
     */
    private fun seekToBehindLiveEdge(forward: Boolean = false): Boolean {
        val h = host ?: return false
        val duration = h.durationMs()
        val pos = h.currentPositionMs()
        if (duration < AtscTimeshiftMath.minDvrDurationMs) {
            Timber.v(
                "[Timeshift] seek defer window duration=$duration pos=$pos behind=${behindLiveEdgeMs}ms",
            )
            pendingSeekFromLiveEdgeMs = behindLiveEdgeMs
            return false
        }
        val requested = behindLiveEdgeMs
        val maxBehind = maxAllowedBehindLiveEdgeMs()
        // The request is clamped to the current cap before computing the target, and the clamped
        // value stays in behindLiveEdgeMs.
        behindLiveEdgeMs = minOf(behindLiveEdgeMs, maxBehind)
        val target = AtscTimeshiftMath.seekTargetMs(duration, behindLiveEdgeMs)
        if (!AtscTimeshiftMath.shouldSeek(duration, pos, target)) {
            Timber.v(
                "[Timeshift] seek skip pos=$pos target=$target duration=$duration behind=${behindLiveEdgeMs}ms requested=$requested",
            )
            pendingSeekFromLiveEdgeMs = null
            return false
        }
        logSeekPlan(
            phase = if (forward) "ff" else "rewind",
            requestedBehindMs = requested,
            cappedBehindMs = behindLiveEdgeMs,
            durationMs = duration,
            targetMs = target,
        )
        lastSeekDirection = if (forward) "ff" else "rewind"
        // Bumps the generation, so any earlier pending landing becomes stale and is skipped.
        markSeekStarted()
        pendingSeekTargetMs = target
        pendingSeekBehindMs = behindLiveEdgeMs
        pendingSeekWatchMs = watchElapsedMs()
        pendingSeekGeneration = seekGeneration
        lastSeekWasForward = forward
        seekLandedAtMs = 0L
        h.seekTo(target)
        pendingSeekFromLiveEdgeMs = null
        return true
    }

    private fun applyPendingIfNeeded() {
        if (mode != TimeshiftMode.Timeshift || !isSourceSwitchInProgress) return
        val h = host ?: return
        val duration = h.durationMs()
        val pos = h.currentPositionMs()
        val playing = h.isPlaying

        // Pausing at live: once the player plays or moves, it is paused in place with no seek, and
        // the switch is closed.
        if (pauseAfterSeek && behindLiveEdgeMs == 0) {
            if (playing || pos > 0L) {
                Timber.v("[Timeshift] pause-at-live pos=$pos duration=$duration")
                h.pause()
                h.setPausedUi(true)
                finishPending()
                return
            }
        }

        // The window is too short to seek into yet; playback keeps or starts running so the
        // duration can grow, unless a pause is pending.
        if (duration < AtscTimeshiftMath.minDvrDurationMs) {
            Timber.v(
                "[Timeshift] wait window duration=$duration pos=$pos playing=$playing behind=${behindLiveEdgeMs}ms",
            )
            // With a pause pending the player is left as is; the earlier resume from
            // switchToTimeshift may still be in effect.
            if (!playing && !pauseAfterSeek) h.resume()
            return
        }

        // The stored request is capped against watch time and window duration before the seek, and
        // the log shows both values when they differ.
        val prevBehind = behindLiveEdgeMs
        behindLiveEdgeMs = AtscTimeshiftMath.capBehind(
            behindLiveEdgeMs,
            watchElapsedMs(),
            duration,
            false,
        )
        val target = AtscTimeshiftMath.seekTargetMs(duration, behindLiveEdgeMs)
        if (prevBehind != behindLiveEdgeMs) {
            Timber.v(
                "[Timeshift] anchor cap-behind $prevBehind → ${behindLiveEdgeMs}ms " +
                    "watch=${watchElapsedMs()}ms dvr=${AtscTimeshiftMath.dvrWindowCapMs(duration)}",
            )
        }
        logSeekPlan(
            phase = "live→hls",
            requestedBehindMs = prevBehind,
            cappedBehindMs = behindLiveEdgeMs,
            durationMs = duration,
            targetMs = target,
        )

        // The seek, and the pause when one was requested, happen here; finishPending then closes
        // the switch, and the next onPlaybackStarted logs the landing.
        if (AtscTimeshiftMath.shouldSeek(duration, pos, target)) {
            lastSeekDirection = "live→hls"
            markSeekStarted()
            pendingSeekTargetMs = target
            pendingSeekBehindMs = behindLiveEdgeMs
            pendingSeekWatchMs = watchElapsedMs()
            pendingSeekGeneration = seekGeneration
            lastSeekWasForward = false
            seekLandedAtMs = 0L
            h.seekTo(target)
            pendingSeekFromLiveEdgeMs = null
            if (pauseAfterSeek) {
                h.pause()
                h.setPausedUi(true)
            }
            finishPending()
            return
        }

        Timber.v(
            "[Timeshift] ready no-seek pos=$pos target=$target duration=$duration behind=${behindLiveEdgeMs}ms playing=$playing",
        )
        // With no seek needed, the same pause-or-play outcome still applies before the switch
        // closes.
        when {
            pauseAfterSeek -> {
                h.pause()
                h.setPausedUi(true)
            }
            !playing -> h.resume()
        }
        finishPending()
    }

    private fun finishPending() {
        // Runs only when something is open, so repeated calls do not send extra endSourceSwitch or
        // button updates.
        if (!isSourceSwitchInProgress && pendingSeekFromLiveEdgeMs == null && !pauseAfterSeek) return
        pendingSeekFromLiveEdgeMs = null
        pauseAfterSeek = false
        isSourceSwitchInProgress = false
        host?.endSourceSwitch()
        updateControlButtons()
        publishBehindLive()
    }

    /**
     * Resets thrash counting and the progress baseline, so measurements after the seek do not mix
     * with positions from before it.
     */
    private fun markSeekStarted() {
        val now = SystemClock.elapsedRealtime()
        seekGeneration++
        lastSeekAtMs = now
        bufferingPulsesSinceSeek = 0
        lastBufferingPulseMs = 0L
        progressStallStartedMs = 0L
        lastProgressPositionMs = -1L
        lastProgressRealtimeMs = 0L
    }

    /**
     * Also clears the ladder index and landing mark, so the next stall starts at the first preroll
     * step.
     */
    private fun clearStallTracking() {
        stallStartedAtMs = 0L
        stallRecoveryCount = 0
        bufferingPulsesSinceSeek = 0
        lastBufferingPulseMs = 0L
        seekLandedAtMs = 0L
    }

    /**
     * Called before each user rewind or fast-forward, so a deliberate seek starts stall recovery
     * from the first preroll step.
     */
    private fun resetRecoveryLadder() {
        if (stallRecoveryCount != 0) {
            Timber.v(
                "[Timeshift] user seek — recovery ladder reset from n=$stallRecoveryCount",
            )
        }
        clearStallTracking()
    }

    private fun resetProgressWatchdog() {
        progressStallStartedMs = 0L
        lastProgressPositionMs = -1L
        lastProgressRealtimeMs = 0L
        lastProgressLogMs = 0L
    }

    /**
     * Stall timing only covers buffering or not-playing states; a user pause skips it entirely.
     */
    private fun checkStallRecovery() {
        val start = stallStartedAtMs
        if (start == 0L) return

        if (userPaused) return
        val h = host
        if ((h?.isBuffering() == true) || h?.isPlaying != true) {
            if (SystemClock.elapsedRealtime() - start >= STALL_RECOVERY_MS) {
                recoverFromPlaybackStall(reason = "buffering")
            }
        }
    }

    /**
     * The player can stay READY with a frozen media clock while the UI shows playing;
     * recovers when the position stops advancing.
     */
    private fun trackPlaybackProgress() {
        val h = host ?: return

        // Intentional pauses are not stalls; clearing the baseline keeps the paused time out of
        // the next measurement.
        if (userPaused || pauseAfterSeek) {
            resetProgressWatchdog()
            return
        }
        if (!h.isPlayerReady() || h.isBuffering()) {
            resetProgressWatchdog()
            return
        }

        val now = SystemClock.elapsedRealtime()
        val pos = h.currentPositionMs()
        val duration = h.durationMs()
        if (duration < AtscTimeshiftMath.minDvrDurationMs || pos < 0L) {
            resetProgressWatchdog()
            return
        }

        // Distance behind the window end, floored at 0 when the position reports past the
        // duration.
        val behind = maxOf(0, (duration - pos).toInt())
        val buffered = h.bufferedPositionMs()
        val sinceSeek = if (lastSeekAtMs > 0L) now - lastSeekAtMs else -1L
        // Logs every tick until the post-landing deadline or for 30 s after a seek starts, then
        // once per second.
        val postSeek = now <= postSeekDiagnosticUntilMs ||
            (sinceSeek in 0..POST_SEEK_DIAGNOSTIC_MS)
        if (postSeek || now - lastProgressLogMs >= PROGRESS_LOG_INTERVAL_MS) {
            val deltaPos = if (lastProgressPositionMs >= 0L) pos - lastProgressPositionMs else 0L
            val deltaReal = if (lastProgressRealtimeMs > 0L) now - lastProgressRealtimeMs else 0L
            val bufferAhead = if (buffered >= pos) buffered - pos else -1L
            Timber.v(
                "[Timeshift] progress state=READY playing=${h.isPlaying} pos=$pos duration=$duration " +
                    "behind=$behind buffered=$buffered bufDur=${bufferAhead} deltaPos=${deltaPos}ms " +
                    "deltaReal=${deltaReal}ms lastSeek=$lastSeekDirection seekAge=${sinceSeek}ms " +
                    "gen=$seekGeneration recovery=$stallRecoveryCount " +
                    "nearLive=${AtscTimeshiftMath.isNearHlsLive(behind)} guard=30000",
            )
            lastProgressLogMs = now
        }

        // The first ready tick after any reset only records a baseline; progress is measured from
        // the next tick.
        if (lastProgressPositionMs < 0L) {
            lastProgressPositionMs = pos
            lastProgressRealtimeMs = now
            return
        }

        val advanced = pos - lastProgressPositionMs
        if (AtscTimeshiftMath.isMediaClockMoving(advanced, MIN_PROGRESS_DELTA_MS)) {
            lastProgressPositionMs = pos
            lastProgressRealtimeMs = now
            progressStallStartedMs = 0L
            // Movement at least RECOVERY_RESET_MS after the last seek shows recovery succeeded, so
            // the ladder index goes back to 0.
            if (stallRecoveryCount > 0 && sinceSeek >= RECOVERY_RESET_MS) {
                stallRecoveryCount = 0
            }
            return
        }

        // The first frozen tick only starts the timer; recovery needs NO_PROGRESS_STALL_MS of
        // frozen ticks afterwards.
        if (progressStallStartedMs == 0L) {
            progressStallStartedMs = now
            return
        }

        val unchanged = now - progressStallStartedMs
        // Example: timer set at 5000 and a frozen tick at 6900 gives 1900 ≥ 1800, so recovery runs
        // and the baseline moves to the current position.
        if (unchanged >= NO_PROGRESS_STALL_MS) {
            Timber.w(
                "[Timeshift] READY no-progress pos=$pos unchanged=${unchanged}ms behind=$behind " +
                    "duration=$duration lastSeek=$lastSeekDirection seekAge=${sinceSeek}ms " +
                    "gen=$seekGeneration recovery=$stallRecoveryCount — preroll recovery",
            )
            progressStallStartedMs = 0L
            lastProgressPositionMs = pos
            lastProgressRealtimeMs = now
            recoverFromPlaybackStall(reason = "no_progress")
        }
    }

    private fun syncBehindFromPlayer() {
        val duration = host?.durationMs() ?: 0L
        val pos = host?.currentPositionMs() ?: 0L
        if (duration < AtscTimeshiftMath.minDvrDurationMs || pos < 0L) return
        // Keeps the stored value when the window is too short or the position is negative, so
        // early-load ticks do not reset it to a bogus distance.
        behindLiveEdgeMs = maxOf(0, (duration - pos).toInt())
    }

    private fun logSeekLandingIfNeeded() {
        val target = pendingSeekTargetMs ?: return
        // A newer seek has started since this one, so the old landing is dropped unlogged.
        if (pendingSeekGeneration != null && pendingSeekGeneration != seekGeneration) {
            Timber.v(
                "[Timeshift] anchor seek-landed skipped stale gen=$pendingSeekGeneration current=$seekGeneration",
            )
            pendingSeekTargetMs = null
            pendingSeekBehindMs = null
            pendingSeekWatchMs = null
            pendingSeekGeneration = null
            return
        }
        val h = host ?: return
        val duration = h.durationMs()
        val pos = h.currentPositionMs()
        if (duration < AtscTimeshiftMath.minDvrDurationMs || pos < 0L) return

        // The requested distance is floored at 30000 for the comparison. For example, a 12000
        // request that lands 18000 behind gives a snap of 18000 − 30000 = −12000.
        val requestedBehind = maxOf(
            pendingSeekBehindMs ?: behindLiveEdgeMs,
            30000,
        )
        val watchAtSeek = pendingSeekWatchMs ?: watchElapsedMs()
        val actualBehind = maxOf(0, (duration - pos).toInt())
        val snap = actualBehind - requestedBehind
        // Landing is within session bounds when actual ≤ max(watch time at seek, 30000) + 2000;
        // for example, with 40000 watched, up to 42000 passes.
        val sessionOk = actualBehind <= maxOf(watchAtSeek, 30000) + 2000
        val nearLive = AtscTimeshiftMath.isNearHlsLive(actualBehind)
        if (sessionOk) {
            Timber.v(
                "[Timeshift] anchor seek-landed sessionOk=true watchAtSeek=${watchAtSeek}ms " +
                    "requested=${requestedBehind}ms actual=${actualBehind}ms " +
                    "snap=${snap}ms nearLive=$nearLive guard=30000 " +
                    "target=$target pos=$pos targetDelta=${pos - target}ms duration=$duration",
            )
        } else {
            Timber.w(
                "[Timeshift] anchor seek-landed sessionOk=false watchAtSeek=${watchAtSeek}ms " +
                    "requested=${requestedBehind}ms actual=${actualBehind}ms " +
                    "snap=${snap}ms nearLive=$nearLive guard=30000 " +
                    "target=$target pos=$pos targetDelta=${pos - target}ms duration=$duration",
            )
            Timber.w(
                "[Timeshift] anchor VIOLATION landed ${actualBehind}ms behind live but session cap was ${watchAtSeek}ms " +
                    "(GOP/segment snap=${snap}ms)",
            )
        }
        pendingSeekTargetMs = null
        pendingSeekBehindMs = null
        pendingSeekWatchMs = null
        pendingSeekGeneration = null

        // The actual landing replaces the requested value, and the post-landing diagnostic window
        // and rebuffer check start from now.
        behindLiveEdgeMs = actualBehind
        seekLandedAtMs = SystemClock.elapsedRealtime()
        postSeekDiagnosticUntilMs = seekLandedAtMs + POST_SEEK_DIAGNOSTIC_MS
        resetProgressWatchdog()
        publishBehindLive()
    }

    private fun logSeekPlan(
        phase: String,
        requestedBehindMs: Int,
        cappedBehindMs: Int,
        durationMs: Long,
        targetMs: Long,
    ) {
        val watch = watchElapsedMs()
        // Distance of the target from the window end, floored at 0 so a target past the end logs
        // 0.
        val fromEnd = (durationMs - targetMs).coerceAtLeast(0L)
        Timber.v(
            "[Timeshift] anchor seek-plan phase=$phase watch=${watch}ms " +
                "requested=${requestedBehindMs}ms capped=${cappedBehindMs}ms " +
                "fromEnd=${fromEnd}ms target=$targetMs duration=$durationMs",
        )
    }

    private fun displayBehindMs(): Int {
        if (mode != TimeshiftMode.Timeshift) return 0
        // During a switch, duration and position belong to the source being replaced, so the
        // stored target is shown instead.
        if (!isSourceSwitchInProgress) {
            val duration = host?.durationMs() ?: 0L
            val pos = host?.currentPositionMs() ?: 0L
            if (duration >= AtscTimeshiftMath.minDvrDurationMs && pos >= 0L) {
                return maxOf(0, (duration - pos).toInt())
            }
        }
        return behindLiveEdgeMs
    }

    private fun publishBehindLive() {
        host?.setBehindLiveMs(displayBehindMs())
    }

    /**
     * Wall-clock minutes since the anchor, floored at 0 if the clock moved backwards; 0 before the
     * first live playback anchors.
     */
    private fun watchElapsedMs(now: Long = System.currentTimeMillis()): Int {
        val start = watchStartedAtMs ?: return 0
        return (now - start).toInt().coerceAtLeast(0)
    }

    /** Max rewind for this session, from watch time and player duration ([AtscTimeshiftMath.maxBehindMs]). */
    private fun maxAllowedBehindLiveEdgeMs(now: Long = System.currentTimeMillis()): Int {
        val duration = host?.durationMs() ?: 0L
        return AtscTimeshiftMath.maxBehindMs(watchElapsedMs(now), duration)
    }

    /** True when the session still allows stepping further behind live. */
    private fun canRewindMore(): Boolean {
        // Without a watch anchor there is no session to rewind into, so rewind stays disabled
        // until live playback starts.
        if (watchStartedAtMs == null) return false
        return AtscTimeshiftMath.canRewindWithinSession(
            behindLiveEdgeMs,
            maxAllowedBehindLiveEdgeMs(),
        )
    }

    private fun updateControlButtons() {
        // Rewind is off during any switch, and otherwise depends on room under the session cap.
        val rewindEnabled = !isSourceSwitchInProgress && canRewindMore()
        host?.setRewindEnabled(rewindEnabled)
        // Fast-forward uses the displayed distance, so the button reflects where playback actually
        // is rather than the last requested target.
        host?.setFastForwardEnabled(
            mode == TimeshiftMode.Timeshift &&
                AtscTimeshiftMath.canStepForward(displayBehindMs()),
        )
        // Go Live is offered whenever the player is in Timeshift, including mid-switch.
        host?.setGoLiveEnabled(mode == TimeshiftMode.Timeshift)
    }

    /** True when a host is attached and the channel supports timeshift. */
    val isActive: Boolean
        get() = host != null && channel?.timeshiftEnabled() == true

    /** True in [TimeshiftMode.Timeshift] outside a source switch, so an in-flight seek is not interrupted. */
    val suppressSeekBufferLoader: Boolean
        get() = mode == TimeshiftMode.Timeshift &&
            !(isSourceSwitchInProgress)
}
