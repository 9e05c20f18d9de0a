/*
 * Coordinates timeshift trickplay on a live channel: play/pause, rewind and fast-forward keys
 * become seeks measured as a distance behind the live edge, and the work is done through a Host
 * that reports player state and receives seeks and button/UI updates. The first trickplay key only
 * calls onRequestTimeshiftActivation and locks input. beginTimeshiftSourceSwitch then loads the
 * timeshift URL, and onPlaybackStarted releases the lock at READY. Distances are relative to a
 * live baseline offset captured at watch start, and they are capped by how long the viewer has
 * been watching. Each user seek bumps a seek generation, so stall recovery and a full reload can
 * each be used once per seek. Backgrounding and soft reloads keep the distance through
 * pendingRestore, which is applied once the seekable window reaches 5 s.
 */
package com.syveria.android.sdk.player.atsc

import android.os.SystemClock
import androidx.media3.common.C

import com.syveria.android.sdk.model.EpgChannel

import timber.log.Timber

/**
 * Owns timeshift navigation (first trickplay key requests timeshift activation).
 * [behindLiveEdgeMs] is time behind live edge relative to [liveBaselineOffsetMs] captured at watch start.
 */
class TimeshiftCoordinatorInterceptor : ChannelPlaybackInterceptor {

    /**
     * Player and UI surface the coordinator reads from and drives. The defaulted members return
     * neutral values or do nothing, so a host only has to supply live offset, position, duration,
     * seek, pause/resume, play state and the rewind/fast-forward toggles.
     */
    interface Host {
        /**
         * May return C.TIME_UNSET or a negative value. Callers treat both as unavailable and fall
         * back to duration minus position.
         */
        fun currentLiveOffsetMs(): Long
        fun currentPositionMs(): Long
        fun durationMs(): Long
        /**
         * The -1 default, like the other buffering values, only ends up in state log lines here.
         */
        fun bufferedPositionMs(): Long {
            return -1L
        }

        fun totalBufferedDurationMs(): Long {
            return 0L
        }

        fun isBuffering(): Boolean {
            return false
        }

        fun isLoading(): Boolean {
            return false
        }

        /**
         * The default is derived from isPlaying and isBuffering, so overriding either one also
         * changes readiness.
         */
        fun isPlayerReady(): Boolean {
            return isPlaying() && !isBuffering()
        }

        fun playbackStateName(): String {
            return "?"
        }

        fun seekTo(positionMs: Long)
        fun seekToLive()
        fun pause()
        fun resume()
        fun isPlaying(): Boolean
        /**
         * Called by beginTimeshiftSourceSwitch to load the timeshift stream. The default does
         * nothing.
         */
        fun playUrl(url: String) {}
        /**
         * Compared with the timeshift URL so the same stream is not loaded twice. The null default
         * never matches.
         */
        fun currentPlaybackUrl(): String? {
            return null
        }

        fun setRewindEnabled(enabled: Boolean)
        fun setFastForwardEnabled(enabled: Boolean)

        fun setGoLiveEnabled(enabled: Boolean) {
        }

        /**
         * Receives the displayed distance, which publishBehindLive forces to 0 when TimeshiftMath
         * says it is near live.
         */
        fun setBehindLiveMs(behindMs: Int) {
        }

        fun setPausedUi(paused: Boolean) {
        }

        /**
         * Receives the counter after every user seek and after reset (where it is 0).
         */
        fun publishSeekGeneration(generation: Long) {
        }
    }

    companion object {
        const val SECOND_FAILURE_CONFIRM_MS = 500L

        /** Grace window after the last seek during which seek buffering is suppressed. */
        private const val SEEK_RECOVERY_GRACE_MS = 2500L

        const val POST_SEEK_RECOVERY_DELAY_MS = 1200L

        /** Window after a seek reached READY during which a rebuffer may trigger recovery. */
        private const val POST_SEEK_REBUFFER_WINDOW_MS = 2500L

        private const val POST_RECOVERY_READY_WINDOW_MS = 2500L
    }

    /**
     * Invoked by the first trickplay key and cleared by detach. The input lock set alongside it is
     * released by onPlaybackStarted or cancelTimeshiftActivation.
     */
    var onRequestTimeshiftActivation: (() -> Unit)? = null

    private var host: Host? = null
    private var channel: EpgChannel? = null

    /** Time behind the live edge, relative to the live baseline. */
    private var behindLiveEdgeMs = 0
    /**
     * Raw live offset captured at anchor time and again at the first READY after a seek to live.
     * It is subtracted from later raw offsets, so a raw offset of 8000 with a baseline of 3000
     * reads as 5000 behind.
     */
    private var liveBaselineOffsetMs = 0
    /**
     * While false, the next trickplay key is swallowed to request activation instead of acting.
     */
    private var didEnterTrickplay = false
    /**
     * Limits the timeshift URL load to once per attach. Once it is set, cancelTimeshiftActivation
     * does nothing.
     */
    private var didLoadTimeshiftUrl = false
    private var wasPausedBeforeBackground = false
    private var pendingRestore = false
    private var pauseAfterRestore = false
    /**
     * Wall-clock anchor for watchElapsedMs, and so for the rewind cap. It stays null until the
     * first playback start after a reset.
     */
    private var watchStartedAtMs: Long? = null
    /**
     * Set by every seek to live so the baseline is recaptured at the next READY, when the new
     * offset is known.
     */
    private var pendingLiveBaselineCapture = false
    /**
     * Phase label for logs, and the default phase of seekToBehindLiveEdge.
     */
    private var lastSeekDirection = "none"
    /**
     * This field and the five below it snapshot a seek plan for the landing log.
     * clearPendingSeekLog clears them together.
     */
    private var pendingSeekTargetMs: Long? = null
    private var pendingSeekBehindMs: Int? = null
    private var pendingSeekWatchMs: Int? = null
    private var pendingSeekLiveOffsetMs: Long? = null
    private var pendingSeekDesiredLiveOffsetMs: Long? = null
    private var pendingSeekDeltaMs: Long? = null

    /**
     * True from beginTimeshiftSourceSwitch until onPlaybackStarted. A blank URL or a repeat call
     * never sets it.
     */
    var isSourceSwitchInProgress = false
        private set

    /** Blocks trickplay input while timeshift is being activated. */
    var trickplayInputLocked = false
        private set

    /**
     * Stays true for 2500 ms after any seek is issued, whether user-driven or recovery.
     */
    val suppressSeekBufferLoader: Boolean
        get() = isShortSeekGraceActive()

    /**
     * Input stays blocked from the first trickplay key, through the URL switch, until playback
     * starts.
     */
    fun isSwitchingToTimeshift(): Boolean = isSourceSwitchInProgress || trickplayInputLocked

    /**
     * Needs both an attached host and a channel whose timeshiftEnabled() is true.
     */
    fun isActive(): Boolean {
        return host != null && channel?.timeshiftEnabled() == true
    }

    /**
     * Resets only the activation flags. Baseline, behind distance, watch start and seek
     * generations survive until reset is called.
     */
    fun attach(host: Host, channel: EpgChannel) {
        this.host = host
        this.channel = channel
        this.didEnterTrickplay = false
        this.didLoadTimeshiftUrl = false
        this.isSourceSwitchInProgress = false
        this.trickplayInputLocked = false
    }

    /**
     * Drops the activation callback too, so a later trickplay key cannot reach a previous owner.
     */
    fun detach() {
        host = null
        channel = null
        onRequestTimeshiftActivation = null
        didEnterTrickplay = false
        didLoadTimeshiftUrl = false
        isSourceSwitchInProgress = false
        trickplayInputLocked = false
    }

    /**
     * Clears the whole session. The used-generation markers go back to -1 so they cannot equal the
     * generation 0 that a fresh session starts with. It then republishes generation 0, distance 0
     * and the button state to the host.
     */
    fun reset() {
        watchStartedAtMs = null
        behindLiveEdgeMs = 0
        liveBaselineOffsetMs = 0
        pendingRestore = false
        pauseAfterRestore = false
        wasPausedBeforeBackground = false
        pendingLiveBaselineCapture = false
        lastSeekIssuedElapsedMs = 0L
        seekGeneration = 0L
        recoveryUsedGeneration = -1L
        lastSeekWasLive = false
        lastRequestedBehindMs = 0
        lastSeekReadyElapsedMs = 0L
        fullReloadUsedGeneration = -1L
        clearPendingSeekLog()
        lastSeekDirection = "none"
        didEnterTrickplay = false
        didLoadTimeshiftUrl = false
        isSourceSwitchInProgress = false
        trickplayInputLocked = false
        host?.publishSeekGeneration(seekGeneration)
        host?.setBehindLiveMs(0)
        updateControlButtons()
    }

    /** True while within the grace window after the last seek. */
    fun isShortSeekGraceActive(): Boolean {
        // A value of 0 means no seek has been issued since reset.
        if (lastSeekIssuedElapsedMs == 0L) return false
        // Uses the monotonic clock: a seek issued at 10000 ms and checked at 12000 ms gives 2000 <
        // 2500, so the grace is still active.
        return SystemClock.elapsedRealtime() - lastSeekIssuedElapsedMs < SEEK_RECOVERY_GRACE_MS
    }

    /**
     * True within the rebuffer window after the last seek reached READY,
     * while recovery has not been used for the current seek generation.
     */
    fun isPostSeekRebufferCandidate(): Boolean {
        if (!isActive()) return false
        val seekDoneAt = lastSeekReadyElapsedMs
        // Only onPlaybackStarted sets this after a seek, and beginUserSeek zeroes it, so the
        // window counts from READY and not from when the seek was issued.
        if (seekDoneAt == 0L) return false
        // Recovery already spent on this seek rules the case out, leaving escalation to
        // shouldEscalateAfterRecovery.
        if (recoveryUsedGeneration == seekGeneration) return false
        return SystemClock.elapsedRealtime() - seekDoneAt <= POST_SEEK_REBUFFER_WINDOW_MS
    }

    /**
     * True when recovery was already used for the current seek generation but the
     * full reload was not, within the window after the seek reached READY.
     */
    fun shouldEscalateAfterRecovery(): Boolean {
        if (!isActive()) return false
        // Second stage: applies only once recoverPostSeekStall has run for this generation and the
        // full reload has not, inside the same inclusive 2500 ms window after READY.
        if (recoveryUsedGeneration != seekGeneration) return false
        if (fullReloadUsedGeneration == seekGeneration) return false
        val seekDoneAt = lastSeekReadyElapsedMs
        if (seekDoneAt == 0L) return false
        return SystemClock.elapsedRealtime() - seekDoneAt <= POST_SEEK_REBUFFER_WINDOW_MS
    }

    /** Mark the one-shot full reload as used for this seek generation. */
    fun markFullReloadUsed() {
        // Stays in force until the next beginUserSeek sets the marker back to -1.
        fullReloadUsedGeneration = seekGeneration
    }

    /** Anchor live baseline when the watch start is established. */
    fun noteLivePlaybackStarted(source: String = "unknown") {
        // Runs once per session: later playback starts go through the baseline-recapture path
        // instead.
        if (watchStartedAtMs != null) return
        // Wall-clock time is stored because watchElapsedMs compares it with
        // System.currentTimeMillis(). The baseline is captured at the same moment, so the cap and
        // the zero point start together.
        watchStartedAtMs = System.currentTimeMillis()
        captureLiveBaseline()
        Timber.v(
            "[Timeshift] anchor watch-start source=$source " +
                "maxRewind=0ms liveBaselineOffset=${liveBaselineOffsetMs}ms " +
                "duration=${host?.durationMs()} pos=${host?.currentPositionMs()}",
        )
        updateControlButtons()
    }

    override fun interceptPlayPause(): Boolean {
        // When detached the key is not consumed, so it falls through to default handling.
        val h = host ?: return false
        // The first key only requests activation and is swallowed, as is any key during the
        // switch.
        if (consumeFirstTrickplay()) return true
        if (isSwitchingToTimeshift()) return true
        if (h.isPlaying()) {
            Timber.v("[Timeshift] pause behind=${behindLiveEdgeMs}ms pos=${h.currentPositionMs()} duration=${h.durationMs()}")
            h.pause()
            h.setPausedUi(true)
        } else {
            Timber.v("[Timeshift] resume behind=${behindLiveEdgeMs}ms pos=${h.currentPositionMs()} duration=${h.durationMs()}")
            h.resume()
            h.setPausedUi(false)
        }
        return true
    }

    override fun interceptRewind(): Boolean {
        if (host == null) return false
        // The key is consumed whenever a host is attached, even if the rewind is refused.
        tryRewind()
        return true
    }

    /** Steps further behind live, within the session limit. */
    fun tryRewind(): Boolean {
        val h = host ?: return false
        if (consumeFirstTrickplay()) return false
        if (isSwitchingToTimeshift()) return false

        // Resync first so the step starts from where playback has drifted to, not from the last
        // requested value.
        syncBehindFromPlayer()
        val maxBehind = maxAllowedBehindLiveEdgeMs()
        if (!TimeshiftMath.canRewindWithinSession(behindLiveEdgeMs, maxBehind)) {
            Timber.v(
                "[Timeshift] rewind skip at-session-start behind=${behindLiveEdgeMs}ms " +
                    "max=$maxBehind watch=${watchElapsedMs()}ms duration=${h.durationMs()}",
            )
            return false
        }

        val previous = behindLiveEdgeMs
        val stepMs = AtscTimeshiftConfig.stepMs()
        behindLiveEdgeMs = TimeshiftMath.stepBehind(behindLiveEdgeMs, maxBehind, stepMs)
        // Flags a step shortened by the cap: previous 20000 and step 10000 with a result of 25000
        // gives 25000 < 30000, so partial is true.
        val partial = behindLiveEdgeMs < previous + stepMs

        Timber.v(
            "[Timeshift] rewind $previous → ${behindLiveEdgeMs}ms step=$stepMs " +
                    "max=$maxBehind partial=$partial watch=${watchElapsedMs()}ms pos=${h.currentPositionMs()} duration=${h.durationMs()}",
        )
        // A seek that was deferred, had no target or was too small rolls the distance back and
        // resyncs. A deferral still leaves pendingRestore set for a later retry.
        if (!seekToBehindLiveEdge(phase = "rewind", forceSeek = false)) {
            behindLiveEdgeMs = previous
            syncBehindFromPlayer()
            return false
        }
        updateControlButtons()
        publishBehindLive()
        return true
    }

    override fun interceptFastForward(): Boolean {
        if (host == null) return false
        tryFastForward()
        // Unlike rewind, the key is consumed only when timeshift is active.
        return isActive()
    }

    /** Steps toward live. */
    fun tryFastForward(): Boolean {
        val h = host ?: return false
        if (consumeFirstTrickplay()) return false
        if (isSwitchingToTimeshift()) return false

        syncBehindFromPlayer()
        // Fast-forward is refused when TimeshiftMath judges the current distance too close to live
        // to step.
        if (!TimeshiftMath.canStepForward(behindLiveEdgeMs)) {
            Timber.v("[Timeshift] ff skip near live behind=${behindLiveEdgeMs}ms")
            return false
        }
        val previous = behindLiveEdgeMs
        val stepMs = AtscTimeshiftConfig.stepMs()
        behindLiveEdgeMs = TimeshiftMath.stepForward(behindLiveEdgeMs, stepMs)
        Timber.v("[Timeshift] ff $previous → ${behindLiveEdgeMs}ms step=$stepMs pos=${h.currentPositionMs()} duration=${h.durationMs()}")
        if (!seekToBehindLiveEdge(phase = "ff", forceSeek = false)) {
            behindLiveEdgeMs = previous
            syncBehindFromPlayer()
            return false
        }
        updateControlButtons()
        publishBehindLive()
        return true
    }

    /**
     * Called when playback reaches READY. The baseline is updated before applyPendingRestore, so a
     * restore seek is computed against the fresh baseline. The landing log then folds the measured
     * landing into behindLiveEdgeMs.
     */
    override fun onPlaybackStarted() {
        isSourceSwitchInProgress = false
        trickplayInputLocked = false
        // Record seek readiness time for bounded post-seek recovery.
        if (lastSeekIssuedElapsedMs != 0L) {
            lastSeekReadyElapsedMs = SystemClock.elapsedRealtime()
        }
        if (watchStartedAtMs == null) {
            noteLivePlaybackStarted(source = "playback_started")
        } else if (pendingLiveBaselineCapture) {
            // Recaptures after a seek to live, so that position becomes the new zero.
            captureLiveBaseline()
            pendingLiveBaselineCapture = false
        }
        applyPendingRestore()
        logSeekLandingIfNeeded()
        logTimeshiftState("READY")
        updateControlButtons()
    }

    override fun onPlaybackTimeChanged() {
        // While a restore is pending, the preserved distance is kept until it has been applied.
        if (!pendingRestore) syncBehindFromPlayer()
        // Retried on every tick, because a restore waits until the window reaches 5 s.
        applyPendingRestore()
        updateControlButtons()
        publishBehindLive()
    }

    fun notifyPlayerBuffering() {
        // Logs only while timeshift is active.
        if (!isActive()) return
        logTimeshiftState("BUFFERING")
    }

    fun handleBackground() {
        val h = host
        // A missing host counts as paused, so foregrounding will neither resume nor skip the pause
        // restore.
        wasPausedBeforeBackground = h == null || !h.isPlaying()
        syncBehindFromPlayer()
        Timber.v(
            "[Timeshift] background paused=$wasPausedBeforeBackground behind=${behindLiveEdgeMs}ms " +
                    "pos=${h?.currentPositionMs()} duration=${h?.durationMs()}",
        )
    }

    fun handleForeground() {
        // A paused viewer at live still needs a restore pass so the pause is reapplied once the
        // player is ready.
        pendingRestore = behindLiveEdgeMs > 0 || wasPausedBeforeBackground
        pauseAfterRestore = wasPausedBeforeBackground
        Timber.v("[Timeshift] foreground behind=${behindLiveEdgeMs}ms pauseAfter=$wasPausedBeforeBackground restore=$pendingRestore")
        // Playback resumes immediately only if it was playing before backgrounding. Otherwise
        // applyPendingRestore pauses it later.
        if (!wasPausedBeforeBackground) {
            host?.resume()
        }
    }

    fun onPlaybackFailed() {
        val h = host
        Timber.w("[Timeshift] playback failed behind=${behindLiveEdgeMs}ms pos=${h?.currentPositionMs()} duration=${h?.durationMs()}")
        // The behind distance is kept; only the pending restore and the landing snapshot are
        // dropped.
        pendingRestore = false
        clearPendingSeekLog()
    }

    /** Watchdog path: keep [behindLiveEdgeMs] and restore after reload. */
    fun prepareForSoftReload() {
        // Only the distance is preserved. pauseAfterRestore is cleared so the reloaded stream
        // keeps playing after the restore seek.
        if (!isActive()) return
        syncBehindFromPlayer()
        pendingRestore = behindLiveEdgeMs > 0
        pauseAfterRestore = false
        Timber.w("[Timeshift] watchdog soft-reload preserve behind=${behindLiveEdgeMs}ms")
    }

    /**
     * Log-only: every value comes from the caller, apart from host state, generation and distance.
     */
    fun logHardStall(
        playWhenReady: Boolean,
        isPlaying: Boolean,
        currentPosition: Long,
        lastProgressPosition: Long,
        noProgressMs: Long,
        bufferedDuration: Long,
        isLoading: Boolean,
        errorCode: Int?,
        cause: String,
        recoveryUsed: Boolean,
        action: String,
    ) {
        val h = host
        Timber.w(
            "[Timeshift] HARD_STALL state=${h?.playbackStateName()} playWhenReady=$playWhenReady " +
                "isPlaying=$isPlaying currentPosition=$currentPosition " +
                "lastProgressPosition=$lastProgressPosition noProgressMs=$noProgressMs " +
                "bufferedDuration=$bufferedDuration isLoading=$isLoading " +
                "seekGeneration=$seekGeneration recoveryUsed=$recoveryUsed " +
                "behindLive=${behindLiveEdgeMs} errorCode=$errorCode cause=$cause action=$action",
        )
    }

    /**
     * If the player is stuck BUFFERING after a seek, issue one automatic
     * seek to the requested behind-live target on the same playback URL.
     * Returns true when recovery was triggered.
     */
    fun recoverPostSeekStall(): Boolean {
        val h = host ?: return false
        // Acts only while the player reports buffering.
        if (!h.isBuffering()) return false
        // One recovery per generation. It does not call beginUserSeek, so the generation stays the
        // same, and shouldEscalateAfterRecovery can become true afterwards.
        if (recoveryUsedGeneration == seekGeneration) return false
        recoveryUsedGeneration = seekGeneration
        Timber.w(
            "[Timeshift] post-seek recovery generation=$seekGeneration live=$lastSeekWasLive behind=${lastRequestedBehindMs}ms",
        )
        // Restarts the grace window without starting a new generation.
        lastSeekIssuedElapsedMs = SystemClock.elapsedRealtime()
        if (lastSeekWasLive) {
            pendingLiveBaselineCapture = true
            h.seekToLive()
            logTimeshiftState("seek")
        } else {
            // Re-seeks to the distance the user asked for, not the measured landing.
            behindLiveEdgeMs = lastRequestedBehindMs
            // forceSeek bypasses the minimum-move check, and isUserSeek=false keeps the
            // generation. A deferred result is not checked, and the method still reports true.
            seekToBehindLiveEdge(phase = "post_seek_recovery", forceSeek = true, isUserSeek = false)
        }
        h.resume()
        return true
    }

    fun handlePlaybackStallError(): Boolean = false

    /**
     * Returns true when the key must be swallowed: activation is already in progress, or this is
     * the first key, which requests activation. It returns false only after trickplay has been
     * entered and the switch has finished.
     */
    private fun consumeFirstTrickplay(): Boolean {
        if (didEnterTrickplay) return false
        if (isSwitchingToTimeshift()) return true
        didEnterTrickplay = true
        trickplayInputLocked = true
        Timber.v("[Timeshift] first trickplay — request activation")
        onRequestTimeshiftActivation?.invoke()
        updateControlButtons()
        return true
    }

    fun beginTimeshiftSourceSwitch(url: String) {
        // A blank URL leaves every flag untouched.
        if (url.isBlank()) return
        val current = host?.currentPlaybackUrl()
        // At most one load per attach, and none if the host is already playing that URL.
        if (didLoadTimeshiftUrl || current == url) return
        didLoadTimeshiftUrl = true
        isSourceSwitchInProgress = true
        trickplayInputLocked = true
        Timber.v("[Timeshift] switch timeshift url")
        host?.playUrl(url)
    }

    fun cancelTimeshiftActivation() {
        // Once the URL has been loaded, cancelling is ignored and the lock is released by
        // onPlaybackStarted instead.
        if (didLoadTimeshiftUrl) return
        didEnterTrickplay = false
        trickplayInputLocked = false
        isSourceSwitchInProgress = false
        updateControlButtons()
    }

    fun returnToLive(): Boolean {
        if (!isActive()) return false
        Timber.v("[Timeshift] return-to-live behind=${behindLiveEdgeMs}ms pos=${host?.currentPositionMs()} duration=${host?.durationMs()}")
        behindLiveEdgeMs = 0
        lastSeekDirection = "live"
        // The distance is zeroed before beginUserSeek, so the remembered request is 0 and recovery
        // would repeat a seek to live.
        beginUserSeek(live = true)
        pendingLiveBaselineCapture = true
        host?.seekToLive()
        host?.setPausedUi(false)
        host?.resume()
        updateControlButtons()
        publishBehindLive()
        logTimeshiftState("seek")
        return true
    }

    /**
     * Incremented only by user seeks through beginUserSeek. Recovery and restore seeks reuse the
     * current value.
     */
    private var seekGeneration = 0L
    /**
     * -1 means recovery has not been used in the current generation.
     */
    private var recoveryUsedGeneration = -1L
    /**
     * Monotonic time of the last issued seek of any kind, or 0 if none.
     */
    private var lastSeekIssuedElapsedMs = 0L
    /**
     * This and the next field let recoverPostSeekStall repeat the last user request.
     */
    private var lastSeekWasLive = false
    private var lastRequestedBehindMs = 0

    /** Elapsed time when the latest seek reached READY (0 = none). */
    private var lastSeekReadyElapsedMs = 0L

    /** Generation for which the one full URL reload has already been used. */
    private var fullReloadUsedGeneration = -1L

    /**
     * Returns true only when a seek was issued. A window under 5 s or an unknown target defers by
     * setting pendingRestore. A near-live distance becomes a seek to the live edge. A move judged
     * too small by TimeshiftMath.shouldSeek is skipped unless forceSeek is set.
     */
    private fun seekToBehindLiveEdge(
        phase: String = lastSeekDirection,
        forceSeek: Boolean = false,
        isUserSeek: Boolean = true,
    ): Boolean {
        val h = host ?: return false
        val duration = h.durationMs()
        val currentPos = h.currentPositionMs()
        // Under 5 s of duration the window is treated as unusable, and pendingRestore makes a
        // later tick retry.
        if (duration < 5_000L) {
            Timber.v(
                "[Timeshift] seek defer window duration=$duration pos=$currentPos behind=${behindLiveEdgeMs}ms",
            )
            pendingRestore = true
            return false
        }
        val requestedBehind = behindLiveEdgeMs
        // The requested value is kept only for logging. The capped value is what gets used for the
        // seek.
        behindLiveEdgeMs = minOf(behindLiveEdgeMs, maxAllowedBehindLiveEdgeMs())

        if (TimeshiftMath.isNearLive(behindLiveEdgeMs)) {
            Timber.v(
                "[Timeshift] seek snap-live requested=${requestedBehind}ms " +
                        "capped=${behindLiveEdgeMs}ms pos=$currentPos duration=$duration",
            )
            behindLiveEdgeMs = 0
            lastSeekDirection = "live"
            // Non-user seeks only restart the grace timer and keep the current generation and its
            // used markers.
            if (isUserSeek) beginUserSeek(live = true) else lastSeekIssuedElapsedMs = SystemClock.elapsedRealtime()
            pendingLiveBaselineCapture = true
            h.seekToLive()
            pendingRestore = false
            clearPendingSeekLog()
            logTimeshiftState("seek")
            return true
        }

        // No target means the position is unknown, or the duration is unusable on the fallback
        // path, so the seek is deferred.
        val seekTargetPosition = positionForBehindLive(behindLiveEdgeMs) ?: run {
            pendingRestore = true
            return false
        }

        // A skipped seek clears pendingRestore so it is not retried, but still returns false so
        // callers roll back.
        if (!forceSeek && !TimeshiftMath.shouldSeek(currentPos, seekTargetPosition)) {
            Timber.v(
                "[Timeshift] seek skip pos=$currentPos target=$seekTargetPosition " +
                        "duration=$duration behind=${behindLiveEdgeMs}ms requested=$requestedBehind",
            )
            pendingRestore = false
            return false
        }

        lastSeekDirection = phase
        logSeekPlan(phase, requestedBehind, behindLiveEdgeMs, duration, seekTargetPosition)
        // Snapshot read by logSeekLandingIfNeeded at the next READY.
        pendingSeekTargetMs = seekTargetPosition
        pendingSeekBehindMs = behindLiveEdgeMs
        pendingSeekWatchMs = watchElapsedMs()
        if (isUserSeek) beginUserSeek(live = false) else lastSeekIssuedElapsedMs = SystemClock.elapsedRealtime()
        h.seekTo(seekTargetPosition)
        pendingRestore = false
        logTimeshiftState("seek")
        return true
    }

    /**
     * Prefers the timeline live offset, mapped through TimeshiftMath.positionFromLiveOffset. The
     * delta is current minus desired offset: a current offset of 5000 and a desired one of 13000
     * give -8000, meaning the target lies further back.
     */
    private fun positionForBehindLive(desiredBehindMs: Int): Long? {
        val h = host ?: return null
        val currentPos = h.currentPositionMs()
        // A negative position is treated as unknown.
        if (currentPos < 0L) return null

        val currentLiveOffset = h.currentLiveOffsetMs()
        if (currentLiveOffset != C.TIME_UNSET && currentLiveOffset >= 0L) {
            val desiredLiveOffsetMs = TimeshiftMath.desiredLiveOffsetMs(liveBaselineOffsetMs, desiredBehindMs).toLong()
            val deltaMs = currentLiveOffset - desiredLiveOffsetMs
            val target = TimeshiftMath.positionFromLiveOffset(
                currentPositionMs = currentPos,
                currentLiveOffsetMs = currentLiveOffset,
                liveBaselineOffsetMs = liveBaselineOffsetMs,
                desiredBehindMs = desiredBehindMs,
            )
            pendingSeekLiveOffsetMs = currentLiveOffset
            pendingSeekDesiredLiveOffsetMs = desiredLiveOffsetMs
            pendingSeekDeltaMs = deltaMs
            Timber.v(
                "[Timeshift] seek-target currentPosition=$currentPos currentLiveOffset=$currentLiveOffset " +
                    "desiredBehind=$desiredBehindMs desiredLiveOffset=$desiredLiveOffsetMs " +
                    "delta=$deltaMs calculatedTarget=$target",
            )
            return target
        }

        // Fallback when no live offset is available: the target is measured back from the
        // duration. Here the logged delta is position minus target instead.
        val duration = h.durationMs()
        if (duration <= 0L) return null
        val target = TimeshiftMath.seekFromEndMs(
            durationMs = duration,
            liveBaselineOffsetMs = liveBaselineOffsetMs,
            displayBehindMs = desiredBehindMs,
        )
        pendingSeekLiveOffsetMs = null
        pendingSeekDesiredLiveOffsetMs = null
        pendingSeekDeltaMs = currentPos - target
        Timber.v(
            "[Timeshift] seek-target fallback-duration currentPosition=$currentPos " +
                "desiredBehind=$desiredBehindMs calculatedTarget=$target duration=$duration",
        )
        return target
    }

    /**
     * Starts a new seek generation. It clears both one-shot markers and the READY time, and
     * remembers the requested distance and whether the seek is to live for recoverPostSeekStall.
     */
    private fun beginUserSeek(live: Boolean) {
        seekGeneration += 1L
        recoveryUsedGeneration = -1L
        lastSeekIssuedElapsedMs = SystemClock.elapsedRealtime()
        lastSeekWasLive = live
        lastRequestedBehindMs = behindLiveEdgeMs
        lastSeekReadyElapsedMs = 0L
        fullReloadUsedGeneration = -1L
        host?.publishSeekGeneration(seekGeneration)
    }

    /**
     * Runs on READY and on every time change until the flag clears.
     */
    private fun applyPendingRestore() {
        if (!pendingRestore) return
        val h = host ?: return
        val duration = h.durationMs()
        val currentPos = h.currentPositionMs()
        // The flag stays set here, so the restore waits for the same 5 s window that seeks need.
        if (duration < 5_000L) {
            Timber.v(
                "[Timeshift] wait window duration=$duration pos=$currentPos behind=${behindLiveEdgeMs}ms playing=${h.isPlaying()}",
            )
            return
        }
        // At live there is nothing to seek to. Only the pause part of the restore applies.
        if (behindLiveEdgeMs > 0) {
            Timber.w("[Timeshift] recoveryType=full_reload_restore behind=${behindLiveEdgeMs}ms")
            seekToBehindLiveEdge(phase = "reload_restore", forceSeek = true, isUserSeek = false)
        }
        // The pause uses the position and duration read before the restore seek, as the log shows.
        if (pauseAfterRestore) {
            Timber.v("[Timeshift] pause-at-restore pos=$currentPos duration=$duration behind=${behindLiveEdgeMs}ms")
            h.pause()
            h.setPausedUi(true)
            pauseAfterRestore = false
        }
        // Cleared even if the restore seek was deferred, so it is not retried.
        pendingRestore = false
    }

    private fun logSeekPlan(
        phase: String,
        requestedBehindMs: Int,
        cappedBehindMs: Int,
        durationMs: Long,
        targetMs: Long,
    ) {
        val mediaEdgeMs = durationMs
        val liveBaselineMs = liveBaselineOffsetMs.toLong()
        // Distance of the target from the end of the window, floored at 0: duration 60000 and
        // target 45000 give 15000.
        val fromEndMs = (mediaEdgeMs - targetMs).coerceAtLeast(0L)
        Timber.v(
            "[Timeshift] anchor seek-plan phase=$phase watch=${watchElapsedMs()}ms " +
                "requested=${requestedBehindMs}ms capped=${cappedBehindMs}ms " +
                "liveBaselineOffset=${liveBaselineMs}ms fromEnd=${fromEndMs}ms " +
                "target=$targetMs duration=$durationMs",
        )
    }

    private fun logSeekLandingIfNeeded() {
        // Only runs after a positional seek left a snapshot. Seeks to live clear it.
        val target = pendingSeekTargetMs ?: return
        val h = host ?: return
        val duration = h.durationMs()
        val pos = h.currentPositionMs()
        if (duration < 5_000L || pos < 0L) return
        val desiredBehind = pendingSeekBehindMs ?: behindLiveEdgeMs
        val watchAtSeek = pendingSeekWatchMs ?: watchElapsedMs()
        val rawLive = rawLiveOffsetMs()
        // Measured landing: a raw offset of 15000 with a baseline of 3000 gives 12000 behind. The
        // duration-based branch is used when no raw offset is available.
        val actualLanding = if (rawLive != null) {
            maxOf(0, rawLive - liveBaselineOffsetMs)
        } else {
            TimeshiftMath.displayBehindMs(
                maxOf(0, (duration - pos).toInt()),
                liveBaselineOffsetMs,
            )
        }
        val targetDeltaMs = pos - target
        val snapMs = actualLanding - desiredBehind
        // Allows 2 s over the watch time at seek: with 30000 watched, a landing of 33000 fails and
        // logs a violation.
        val sessionOk = actualLanding <= watchAtSeek + 2000
        val currentLiveOffset = h.currentLiveOffsetMs()
        val desiredLiveOffset = pendingSeekDesiredLiveOffsetMs
        val deltaMs = pendingSeekDeltaMs
        val seekLiveOffset = pendingSeekLiveOffsetMs
        val nearLive = TimeshiftMath.isNearLive(actualLanding)
        val landedLine = "[Timeshift] seek-landed currentPosition=$pos " +
            "currentLiveOffset=$currentLiveOffset desiredBehind=$desiredBehind " +
            "desiredLiveOffset=$desiredLiveOffset delta=$deltaMs " +
            "calculatedTarget=$target actualLanding=$pos actualBehind=$actualLanding " +
            "snap=$snapMs seekLiveOffset=$seekLiveOffset sessionOk=$sessionOk " +
            "watchAtSeek=${watchAtSeek}ms nearLive=$nearLive targetDelta=${targetDeltaMs}ms " +
            "duration=$duration"
        if (sessionOk) {
            Timber.v(landedLine)
        } else {
            Timber.w(landedLine)
            Timber.w(
                "[Timeshift] anchor VIOLATION landed ${actualLanding}ms behind live " +
                    "but session cap was ${watchAtSeek}ms (segment snap=${snapMs}ms)",
            )
        }
        // The measured landing replaces the requested distance, so the UI shows where the player
        // actually settled.
        behindLiveEdgeMs = actualLanding
        clearPendingSeekLog()
        publishBehindLive()
    }

    private fun logTimeshiftState(phase: String) {
        val h = host
        // -1 stands for no seek since reset.
        val msSinceSeek = if (lastSeekIssuedElapsedMs == 0L) {
            -1L
        } else {
            SystemClock.elapsedRealtime() - lastSeekIssuedElapsedMs
        }
        Timber.v(
            "[Timeshift] state phase=$phase seekGeneration=$seekGeneration " +
                "currentPosition=${h?.currentPositionMs()} duration=${h?.durationMs()} " +
                "currentLiveOffset=${h?.currentLiveOffsetMs()} liveBaselineOffset=$liveBaselineOffsetMs " +
                "displayBehind=$behindLiveEdgeMs bufferedPosition=${h?.bufferedPositionMs()} " +
                "totalBufferedDuration=${h?.totalBufferedDurationMs()} " +
                "isLoading=${h?.isLoading()} playbackState=${h?.playbackStateName()} " +
                "msSinceSeek=$msSinceSeek recoveryUsed=$recoveryUsedGeneration " +
                "fullReloadUsed=$fullReloadUsedGeneration",
        )
    }

    private fun clearPendingSeekLog() {
        pendingSeekTargetMs = null
        pendingSeekBehindMs = null
        pendingSeekWatchMs = null
        pendingSeekLiveOffsetMs = null
        pendingSeekDesiredLiveOffsetMs = null
        pendingSeekDeltaMs = null
    }

    /**
     * Keeps the previous baseline when no offset can be measured.
     */
    private fun captureLiveBaseline() {
        val rawLive = rawLiveOffsetMs()
        if (rawLive != null) {
            liveBaselineOffsetMs = rawLive
        }
    }

    private fun rawLiveOffsetMs(): Int? {
        val h = host
        val fromTimeline = h?.currentLiveOffsetMs()
        if (fromTimeline != null && fromTimeline != C.TIME_UNSET && fromTimeline >= 0L) {
            // Clamped before toInt so a very large offset cannot wrap to a negative value.
            return fromTimeline.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        }
        // Fallback uses duration minus position.
        return playerBehindMs()
    }

    private fun playerBehindMs(): Int? {
        val h = host ?: return null
        val duration = h.durationMs()
        val pos = h.currentPositionMs()
        // Returns null for a window under 5 s or an unknown position. Duration 60000 at position
        // 50000 gives 10000.
        if (duration < 5_000L || pos < 0L) return null
        return maxOf(0, (duration - pos).toInt())
    }

    private fun syncBehindFromPlayer() {
        // Without any measurement the previous distance is kept.
        val rawLive = rawLiveOffsetMs() ?: return
        // Raw offset minus baseline, floored at 0 and capped: raw 20000, baseline 3000 and cap
        // 12000 give min(17000, 12000) = 12000.
        behindLiveEdgeMs = minOf(
            maxOf(0, rawLive - liveBaselineOffsetMs),
            maxAllowedBehindLiveEdgeMs(),
        )
    }

    private fun watchElapsedMs(): Int {
        val startedAt = watchStartedAtMs ?: return 0
        // Floored at 0 in case the wall clock moves backwards. It is 0 before the watch is
        // anchored.
        return maxOf(0, (System.currentTimeMillis() - startedAt).toInt())
    }

    private fun maxAllowedBehindLiveEdgeMs(): Int {
        // A missing host gives a duration of 0 to the cap calculation.
        return TimeshiftMath.maxBehindMs(watchElapsedMs(), host?.durationMs() ?: 0L, liveBaselineOffsetMs)
    }

    private fun publishBehindLive() {
        // Near-live distances are shown as 0.
        val display = if (TimeshiftMath.isNearLive(behindLiveEdgeMs)) 0 else behindLiveEdgeMs
        host?.setBehindLiveMs(display)
    }

    private fun updateControlButtons() {
        // While switching, all three buttons are disabled regardless of the distance.
        if (isSwitchingToTimeshift()) {
            host?.setRewindEnabled(false)
            host?.setFastForwardEnabled(false)
            host?.setGoLiveEnabled(false)
            return
        }
        val maxBehind = maxAllowedBehindLiveEdgeMs()
        host?.setRewindEnabled(TimeshiftMath.canRewindWithinSession(behindLiveEdgeMs, maxBehind))
        host?.setFastForwardEnabled(TimeshiftMath.canStepForward(behindLiveEdgeMs))
        // Go-live uses the same test as fast-forward: both become available once there is room to
        // step toward live.
        host?.setGoLiveEnabled(TimeshiftMath.canStepForward(behindLiveEdgeMs))
    }
}
