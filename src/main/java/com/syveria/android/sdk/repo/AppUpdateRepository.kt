/*
 * Downloads an APK update into the app cache and hands it to the system package installer. A
 * caller first gets a fresh target from prepareOutputFile, which also clears earlier downloads.
 * downloadFile then streams the URL into that file and reports to a ProgressListener. Finally,
 * getUriFromFile wraps the path in a content URI and openAppInstall launches the installer with
 * it.
 */
package com.syveria.android.sdk.repo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.network.OkHttpClientManager
import java.io.File
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class AppUpdateRepository {

    /**
     * Each call returns a new random-named .apk path under cacheDir/app-updates/ and deletes the
     * files already there, so only the latest download is kept; the file itself is not created
     * here.
     */
    fun prepareOutputFile(context: Context?): File {
        val outputDir = context?.cacheDir.toString() + "/app-updates/"
        val fileName = UUID.randomUUID().toString() + ".apk"
        val outputFile = File(outputDir + fileName)

        val folder = File(outputDir)

        // Delete all item inside of folder
        if (folder.exists()) {
            // listFiles can return null, so the empty-array fallback keeps the loop from throwing.
            for (file in folder.listFiles() ?: emptyArray()) file.delete()
        }

        // Create folder if not exists
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return outputFile
    }

    /**
     * Runs asynchronously on the shared OkHttp client, so every listener callback fires on an
     * OkHttp worker thread rather than the caller's thread.
     */
    fun downloadFile(url: String, outputFile: File, listener: ProgressListener) {
        val request = Request.Builder().url(url).build()
        OkHttpClientManager.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // An HTTP error or a missing body closes the response and reports the status code
                // without ever calling onTaskStart.
                if (!response.isSuccessful || body == null) {
                    response.close()
                    listener.onError(IOException("Download failed: " + response.code))
                    return
                }
                listener.onTaskStart()
                // contentLength is -1 when the server sends no length, which turns off progress
                // reporting below.
                val total = body.contentLength()
                try {
                body.byteStream().use { input ->
                    outputFile.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var downloaded = 0L
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                            downloaded += read
                            // Report progress as a percentage when the size is known
                            if (total > 0) {
                                // For example, 4,096 of 8,192 bytes gives 4096 * 100 / 8192 = 50;
                                // the math is done in Long before narrowing, so large files cannot
                                // overflow Int.
                                listener.onTaskProgressUpdate((downloaded * 100 / total).toInt())
                            }
                        }
                    }
                }
                } catch (e: IOException) {
                    // A read or write failure returns here, so onTaskComplete is never reported
                    // for a partial file.
                    listener.onError(e)
                    return
                }
                listener.onTaskComplete()
            }
        })
    }

    fun getUriFromFile(context: Context, filePath: String): Uri {
        // The authority is the package name plus ".provider", so a FileProvider with that
        // authority must cover the cache path, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.packageName + ".provider", File(filePath))!!
    }

    fun openAppInstall(context: Context?, uri: Uri) {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI; with a null context nothing is launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context?.startActivity(intent)
    }
}
