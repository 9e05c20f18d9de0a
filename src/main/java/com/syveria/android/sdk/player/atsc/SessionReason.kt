/*
 * Defines the reason strings a session can report, plus two helpers. of normalizes a raw reason,
 * and preservesPlayback accepts only the concurrent-stream and tuner-busy reasons.
 */
package com.syveria.android.sdk.player.atsc

import com.syveria.android.sdk.utils.ErrorCodes

object SessionReason {
    const val OK = "OK"
    const val CONCURRENT_STREAM_LIMIT = "CONCURRENT_STREAM_LIMIT"
    const val TUNER_BUSY = "TUNER_BUSY"
    const val SESSION_EXPIRED = "SESSION_EXPIRED"
    const val SESSION_TERMINATED = "SESSION_TERMINATED"

    /** Action name for terminating the stream. */
    const val ACTION_STREAM_TERMINATE = "STREAM_TERMINATE"

    /** Extra key carrying the context id. */
    const val EXTRA_CONTEXT_ID = "context_id"

    /**
     * A blank or null reason becomes null. If the reason is missing or OK and errorCode equals the
     * concurrent-stream code, CONCURRENT_STREAM_LIMIT is returned instead. For example, of("  ",
     * that code) gives CONCURRENT_STREAM_LIMIT, while of("TUNER_BUSY", that code) stays
     * TUNER_BUSY.
     */
    fun of(reason: String?, errorCode: Int? = null): String? {
        val normalized = reason?.takeIf { it.isNotBlank() }
        if ((normalized == null || normalized == OK) &&
            errorCode == ErrorCodes.CONCURRENT_STREAM_LIMIT.code
        ) {
            return CONCURRENT_STREAM_LIMIT
        }
        return normalized
    }

    fun preservesPlayback(reason: String?): Boolean =
        reason == CONCURRENT_STREAM_LIMIT || reason == TUNER_BUSY
}
