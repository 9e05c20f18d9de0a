/*
 * Keeps the server-issued context id, play URLs and transport state for one channel playback, and
 * turns them into query and body maps for later requests. applyPlayback loads a response and
 * resets transport to DIRECT. The mark methods move transport, but TERMINATED sticks until
 * applyPlayback, markExpired or clear. After markTerminated or markExpired, needsExplicitPlayback
 * blocks context reuse, so playbackQuery omits context_id. destroyRemote sends a destroy request
 * when a context exists and clears local state on both paths.
 */
package com.syveria.android.sdk.player.atsc

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey

/** Holds ATSC `context_id` and live/timeshift transport state. */
class ChannelPlaySession {
    var contextId: String? = null
        private set
    var channelUrl: String? = null
        private set
    var timeshiftUrl: String? = null
        private set
    var timeshiftEnabled: Boolean = false
        private set
    var channel: EpgChannel? = null
        private set
    var transport: ChannelPlayTransport = ChannelPlayTransport.DIRECT
        private set

    /** True after termination or expiry, until the next playback response is applied. */
    var needsExplicitPlayback: Boolean = false
        private set

    /**
     * Ulids already warned about; only clear empties this set, so each conflict warns once per
     * session.
     */
    private val warnedRecordingUlids = mutableSetOf<String>()

    fun hasLiveContext(): Boolean =
        !contextId.isNullOrBlank() &&
            transport != ChannelPlayTransport.TERMINATED &&
            !needsExplicitPlayback

    /** True when the last `/play` context is still valid (live or time-shift). */
    fun canReuseContext(): Boolean = hasLiveContext()

    /**
     * Null or blank server ids never match, and a terminated transport fails even when the ids are
     * equal.
     */
    fun matchesContext(contextIdFromServer: String?): Boolean =
        !contextIdFromServer.isNullOrBlank() &&
            contextIdFromServer == contextId &&
            transport != ChannelPlayTransport.TERMINATED

    /**
     * Query for playback requests.
     * Sends `context_id` only while the context can be reused.
     */
    fun playbackQuery(refresh: Boolean? = null): Map<String, String> {
        val q = linkedMapOf<String, String>()
        refresh?.let { q["refresh"] = if (it) "true" else "false" }
        // The id is added only when canReuseContext holds, so with refresh = true on a terminated
        // session the query is just {refresh=true}.
        contextId?.takeIf { canReuseContext() }?.let { q["context_id"] = it }
        return q
    }

    /** Request body carrying `context_id` and `device_id`. */
    fun sessionBody(): Map<String, String> {
        val body = linkedMapOf<String, String>()
        // Unlike playbackQuery, this sends any non-blank contextId, including one kept after
        // markTerminated.
        contextId?.takeIf { it.isNotBlank() }?.let { body["context_id"] = it }
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        if (deviceId.isNotBlank()) body["device_id"] = deviceId
        return body
    }

    /** POST body for trickplay state. */
    fun trickplayBody(): Map<String, String> = sessionBody()

    fun applyPlayback(response: ChannelPlayResponse) {
        // A missing or blank id keeps the previous contextId, but channel, URLs and the timeshift
        // flag are overwritten even when data is null.
        response.contextId?.takeIf { it.isNotBlank() }?.let { contextId = it }
        channel = response.data
        channelUrl = response.data?.channelPlayUrl()
        timeshiftUrl = response.data?.timeshiftUrl
        timeshiftEnabled = response.data?.timeshiftEnabled() ?: false
        // Together with the next line, this lifts both the TERMINATED state and the reuse block
        // set by markTerminated or markExpired.
        transport = ChannelPlayTransport.DIRECT
        needsExplicitPlayback = false
    }

    /** Live HLS is playing. */
    fun markDirect() {
        // Once TERMINATED, the mark methods are no-ops; only applyPlayback, markExpired or clear
        // leave that state.
        if (transport == ChannelPlayTransport.TERMINATED) return
        transport = ChannelPlayTransport.DIRECT
    }

    /** Hand off to timeshift; context is kept. */
    fun markSwitchingToTimeshift() {
        if (transport == ChannelPlayTransport.TERMINATED) return
        transport = ChannelPlayTransport.SWITCHING_TO_TIMESHIFT
    }

    fun markTimeshift() {
        if (transport == ChannelPlayTransport.TERMINATED) return
        transport = ChannelPlayTransport.TIMESHIFT
    }

    /**
     * contextId survives here, so sessionBody and destroyRemote can still send it.
     */
    fun markTerminated() {
        transport = ChannelPlayTransport.TERMINATED
        // contextId is kept.
        needsExplicitPlayback = true
    }

    /** Clear local ids only. */
    fun markExpired() {
        contextId = null
        channelUrl = null
        timeshiftUrl = null
        timeshiftEnabled = false
        transport = ChannelPlayTransport.DIRECT
        needsExplicitPlayback = true
    }

    /** Warn once per conflicting upcoming recording. */
    fun shouldWarnUpcoming(recording: UpcomingRecording?): Boolean {
        if (recording == null || !recording.conflict) return false
        val ulid = recording.recordingUlid?.takeIf { it.isNotBlank() } ?: return false
        // Set.add returns false for a ulid already present, so repeated calls for the same
        // conflict return false.
        return warnedRecordingUlids.add(ulid)
    }

    fun upcomingWarningMessage(recording: UpcomingRecording): String {
        val title = recording.title?.takeIf { it.isNotBlank() } ?: "A program"
        return "$title starts recording soon. Switch to that channel or the recording may not start."
    }

    fun clear() {
        contextId = null
        channelUrl = null
        timeshiftUrl = null
        timeshiftEnabled = false
        channel = null
        transport = ChannelPlayTransport.DIRECT
        warnedRecordingUlids.clear()
        needsExplicitPlayback = false
    }

    fun destroyRemote() {
        val body = sessionBody()
        val ctx = body["context_id"]
        // Without a non-blank context there is nothing to destroy remotely, so only local state is
        // reset.
        if (ctx.isNullOrBlank()) {
            clear()
            return
        }
        // onSuccess does nothing, and clear below runs whatever the request's outcome.
        SharedManager.apiCall().deviceSessionDestroy(body).callback(SharedManager.globalScope()) {
            onSuccess { }
        }
        clear()
    }
}
