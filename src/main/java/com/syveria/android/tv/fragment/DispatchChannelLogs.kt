/*
 * Writes channel log text to a file on the IO dispatcher, then passes that file to the view model
 * for upload. The upload carries title and type metadata and the caller's callback.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChannelPlayFragment.dispatchLogs(
    channel: EpgChannel,
    callback: SharedCallback<Boolean>,
    text: String
) {
    val logFile = withContext(Dispatchers.IO) {
        writeChannelLogFile(channel, text)
    }
    viewModel.uploadLogFile(
        mapOf(
            "title" to (channel.channelName ?: "N/A"),
            "type" to "channel",
        ),
        logFile,
        callback
    )
}
