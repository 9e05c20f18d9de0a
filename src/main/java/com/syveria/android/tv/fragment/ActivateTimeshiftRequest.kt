/*
 * Asks the server to enable trick play for a channel, then acts only if the playback context still
 * matches the one captured at request time. Success starts the switch to the timeshift source; any
 * failure rolls back.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.awaitResult

private suspend fun ChannelPlayFragment.requestTimeshift(
    channelId: String,
    contextAtRequest: String,
    timeshiftUrl: String
) {
    val response = SharedManager.apiCall().channelTrickPlay(
        channelId,
        playbackSession.trickplayBody()
    ).awaitResult()
    // The playback context changed while waiting; this response is stale.
    if (playbackSession.contextId != contextAtRequest) return
    if (response is APIResponse.Success) {
        timeshiftCoordinator.beginTimeshiftSourceSwitch(timeshiftUrl)
        return
    }
    // On failure, activation is cancelled, the session returns to direct mode and the starting
    // indicator is hidden.
    timeshiftCoordinator.cancelTimeshiftActivation()
    playbackSession.markDirect()
    showTimeshiftStarting(false)
}
