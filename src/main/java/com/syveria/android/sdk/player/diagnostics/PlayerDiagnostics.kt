package com.syveria.android.sdk.player.diagnostics

import com.syveria.android.sdk.player.PlayerErrorCategory
import java.util.ArrayDeque
import timber.log.Timber

/**
 * Diagnostics capture.
 *
 * DEFAULT OFF ([enabled] = false): when off every event is ignored.
 *
 * Backed by a small in-memory ring buffer (≤ [MAX_EVENTS] events). The object is
 * thread-safe (synchronized internal state).
 */
internal object PlayerDiagnostics {
    /**
     * When the 101st event is pushed, the oldest one is dropped.
     */
    private const val MAX_EVENTS = 100
    private const val TAG = "PlayerDiagnostics"

    private val events: ArrayDeque<PlayerDiagnosticEvent> = ArrayDeque()

    private var bufferingStartedAtMs: Long = 0L

    /** Master switch. DEFAULT OFF. When false, nothing is recorded. */
    @JvmField
    var enabled: Boolean = false

    @Synchronized
    fun reportError(category: PlayerErrorCategory, message: String?, extra: Map<String, String>? = null) {
        // Events reported while disabled are lost. Turning enabled off does not clear events
        // already buffered.
        if (!enabled) return
        push(
            PlayerDiagnosticEvent(
                timestamp = System.currentTimeMillis(),
                type = PlayerDiagnosticEventType.ERROR,
                category = category,
                message = message,
                extra = extra,
            ),
        )
    }

    @Synchronized
    fun reportBufferingStart() {
        if (!enabled) return
        bufferingStartedAtMs = System.currentTimeMillis()
        push(PlayerDiagnosticEvent(timestamp = bufferingStartedAtMs, type = PlayerDiagnosticEventType.BUFFERING_START))
    }

    @Synchronized
    fun reportBufferingEnd(durationMs: Long) {
        // The duration comes from the caller and is stored as given.
        if (!enabled) return
        push(
            PlayerDiagnosticEvent(
                timestamp = System.currentTimeMillis(),
                type = PlayerDiagnosticEventType.BUFFERING_END,
                durationMs = durationMs,
            ),
        )
        bufferingStartedAtMs = 0L
    }

    @Synchronized
    fun reportBitrateSample(bitrateBps: Long) {
        if (!enabled) return
        push(
            PlayerDiagnosticEvent(
                timestamp = System.currentTimeMillis(),
                type = PlayerDiagnosticEventType.BITRATE_SAMPLE,
                bitrateBps = bitrateBps,
            ),
        )
    }

    @Synchronized
    fun reportDroppedFrames(count: Int) {
        if (!enabled) return
        push(
            PlayerDiagnosticEvent(
                timestamp = System.currentTimeMillis(),
                type = PlayerDiagnosticEventType.DROPPED_FRAMES,
                message = count.toString(),
            ),
        )
    }

    /** Snapshot of the buffered events (oldest first). Safe to call any time. */
    @Synchronized
    fun snapshot(): List<PlayerDiagnosticEvent> = events.toList()

    /**
     * Flush stub: only logs the number of buffered events. No-op when disabled.
     */
    @Synchronized
    fun flush() {
        if (!enabled) return
        // snapshot() re-enters the same lock, which the JVM allows. The returned list is a copy.
        val pending = snapshot()
        Timber.tag(TAG).d("flush stub: %d events (wire backend here)", pending.size)
    }

    /** Test/debug only: clears the ring buffer and resets internal state. */
    @Synchronized
    fun clearForTests() {
        // Runs regardless of enabled.
        events.clear()
        bufferingStartedAtMs = 0L
    }

    /**
     * This takes no lock of its own. It is only called from synchronized methods, which already
     * hold the object's lock.
     */
    private fun push(event: PlayerDiagnosticEvent) {
        events.addLast(event)
        while (events.size > MAX_EVENTS) {
            events.removeFirst()
        }
    }
}
