/*
 * Writes text to a new timestamped .txt file in the storage log directory, named after the
 * channel, and returns that file.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.storageLogDirectory
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.toUtc
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Date
import timber.log.Timber

internal suspend fun ChannelPlayFragment.writeChannelLogFile(channel: EpgChannel, text: String): File {
    val logDirectory = context?.storageLogDirectory()
    val timestamp = Date().toUtc().format("yyyy_MM_dd_HH_mm_ss")
    // Spaces and path separators become underscores and letters are lower-cased, e.g. "News One"
    // gives "news_one".
    val safeChannelName = channel.channelName.orEmpty().replace(" ", "_").replace(File.separator, "_").lowercase()
    // For example, "News One" produces "<timestamp>-CH-news_one.txt".
    val logPath = "$logDirectory/$timestamp-CH-$safeChannelName"
    val logFile = File("$logPath.txt")
    Timber.v("LogPath: $logFile")
    // FileOutputStream creates or truncates the file, and the nested use blocks close the writer
    // and stream even if writing throws. This is blocking I/O, so dispatchLogs runs it on
    // Dispatchers.IO.
    FileOutputStream(logFile).use { outputStream ->
        OutputStreamWriter(outputStream).use { writer -> writer.write(text) }
    }
    return logFile
}
