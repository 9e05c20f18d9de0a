/*
 * Drives one ChannelPlaySession through a fixed sequence of states: applied context, timeshift,
 * reapplied, terminated, cleared and expired. It also checks SessionReason's helpers. Each check
 * throws IllegalStateException at the first failed expectation. Each step's expectations depend on
 * the state the earlier steps left behind, so reordering the calls changes what is being tested.
 */
package com.syveria.android.sdk.player.atsc

import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.utils.ErrorCodes

object ChannelPlaySessionSelfCheck {

    fun run() {
        val session = ChannelPlaySession()

        // Before any response is applied, the query for true must hold only the refresh entry and
        // no context id.
        check(session.playbackQuery(true) == mapOf("refresh" to "true"))

        session.applyPlayback(
            ChannelPlayResponse(null, null, null, null, null, null, "CTX-A", null)
        )
        check(session.contextId == "CTX-A")
        check(session.transport == ChannelPlayTransport.DIRECT)
        check(session.playbackQuery(true)[SessionReason.EXTRA_CONTEXT_ID] == "CTX-A")

        session.markTimeshift()
        check(session.transport == ChannelPlayTransport.TIMESHIFT)

        // Reapplying a response after markTimeshift must bring the transport back to DIRECT and
        // keep the same context id.
        session.applyPlayback(ChannelPlayResponse(null, null, null, null, null, null, "CTX-A", null))
        check(session.transport == ChannelPlayTransport.DIRECT)
        check(session.contextId == "CTX-A")

        session.markTerminated()
        check(!session.canReuseContext())
        // After termination the context may not be reused, and the no-argument query must omit the
        // context id.
        check(session.playbackQuery()[SessionReason.EXTRA_CONTEXT_ID] == null)

        session.clear()
        session.applyPlayback(ChannelPlayResponse(null, null, null, null, null, null, "CTX-A", null))
        session.markExpired()
        // Unlike termination, expiry must drop contextId itself, not just hide it from the query.
        check(session.contextId == null)
        check(session.playbackQuery()[SessionReason.EXTRA_CONTEXT_ID] == null)

        val upcoming = UpcomingRecording("rec-1", "The Voice", null, 12, true)
        check(session.shouldWarnUpcoming(upcoming))
        // A repeat call for the same recording must return false, so each recording warns only
        // once.
        check(!session.shouldWarnUpcoming(upcoming))

        check(SessionReason.preservesPlayback(SessionReason.CONCURRENT_STREAM_LIMIT))
        check(SessionReason.preservesPlayback(SessionReason.TUNER_BUSY))
        check(!SessionReason.preservesPlayback(SessionReason.SESSION_TERMINATED))
        // A null reason combined with the concurrent-stream error code must map to
        // CONCURRENT_STREAM_LIMIT.
        check(
            SessionReason.of(null, ErrorCodes.CONCURRENT_STREAM_LIMIT.code) ==
                SessionReason.CONCURRENT_STREAM_LIMIT
        )

        check(!session.matchesContext("CTX-B"))
    }
}
