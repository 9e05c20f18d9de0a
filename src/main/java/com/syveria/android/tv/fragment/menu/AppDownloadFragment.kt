/*
 * Shows one app-store entry's details, downloads its APK into the app cache and hands it to the
 * system package installer. The entry comes either from an API lookup by the "id" argument or from
 * a parcelable "appStoreModel" argument, and both paths end in loadAppDetail, which fills the
 * views and wires the download button. The download runs on OkHttp's background thread, and each
 * ProgressListener callback posts its view changes back to the UI thread. After a download
 * completes, its content URI is kept in fileDownloadUri, so later presses reopen the installer
 * without downloading again.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AppDownloadFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R
import java.io.File
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class AppDownloadFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through ?., so download
     * callbacks that arrive after the view is gone change nothing.
     */
    private var _binding: AppDownloadFragmentBinding? = null

    /**
     * Null until a download completes; once set, the download button only reopens the installer
     * for this URI.
     */
    private var fileDownloadUri: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AppDownloadFragmentBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "id" key wins over "appStoreModel"; if the key exists but holds null, the lookup
        // falls back to "0".
        if (arguments != null && arguments!!.containsKey("id")) {
            val id = arguments?.getString("id") ?: "0"
            val call = SharedManager.apiCall().appStoreDetail(id)
            // The request is tied to lifecycleScope; on error the trace is only printed and the
            // views stay unfilled.
            call.callback(lifecycleScope) {
                onSuccess { response -> loadAppDetail(response) }
                onError { it.throwable?.printStackTrace() }
            }
        } else {
            // API 33 and later use the typed getParcelable, while older releases need the
            // deprecated untyped one; a missing argument yields null and leaves every field empty.
            val appStoreModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("appStoreModel", AppStoreModel::class.java)
            } else {
                @Suppress("deprecation")
                arguments?.getParcelable<AppStoreModel>("appStoreModel")
            }
            loadAppDetail(appStoreModel)
        }
    }

    private fun loadAppDetail(appStoreModel: AppStoreModel?) {
        _binding?.textTitle?.text = appStoreModel?.name
        _binding?.textCategory?.text = appStoreModel?.meta?.category
        _binding?.textDescription?.text = appStoreModel?.meta?.description
        // Renders with a three-letter month and a 12-hour clock with an AM/PM marker.
        _binding?.textUpdate?.text = appStoreModel?.updatedAt?.format("MMM dd, yyyy hh:mm a")
        _binding?.textVersion?.text = appStoreModel?.meta?.version
        _binding?.textSize?.text = appStoreModel?.meta?.fileSize
        _binding?.appIconImageView?.loadNetworkImage(appStoreModel?.icon, R.drawable.ic_channel_placeholder_sm)
        _binding?.btnDownload?.setOnClickListener {

            if (fileDownloadUri != null) {
                openAppInstall(fileDownloadUri!!)
                return@setOnClickListener
            }
            // An entry without a download URL makes the button do nothing.
            val appDownloadUrl = appStoreModel?.meta?.appDownloadUrl ?: return@setOnClickListener
            val baseUrl = appDownloadUrl.omsStorageUrl()
            // If omsStorageUrl yields null, the press is ignored and no loading state is shown.
            if (baseUrl != null) {
                _binding?.btnDownload?.setLoading(true)
                // Directory where you want to save the APK
                val folderName = "${context?.cacheDir}/app-updates/"
                // A random name gives every download its own file, so a finished APK is never
                // overwritten by a later attempt.
                val uuid = UUID.randomUUID().toString()
                // Create a file to save the downloaded APK
                val outputFile = File(folderName + uuid + ".apk")

                val directory = File(folderName)
                // Clears APKs from earlier downloads before the new file is written, so the folder
                // holds at most the current download.
                if (directory.exists()) {
                    directory.listFiles()?.forEach { it.delete() }
                }

                // Ensure the directory exists, if not, create it
                if (!directory.exists()) {
                    // The folder must exist before downloadFile opens the output stream, or that
                    // open fails with an IOException.
                    directory.mkdirs()
                }

                // These callbacks run on OkHttp's worker thread; if the activity is already gone,
                // runOnUiThread is skipped and the update is dropped.
                downloadFile(baseUrl, outputFile, object : ProgressListener {
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        throwable.printStackTrace()
                        activity?.runOnUiThread {
                            _binding?.btnDownload?.setLoading(false)
                            _binding?.progressBar?.visibility = View.INVISIBLE
                        }
                    }

                    override fun onTaskStart() {
                        activity?.runOnUiThread {
                            _binding?.progressBar?.visibility = View.VISIBLE
                        }
                    }

                    override fun onTaskComplete() {
                        activity?.runOnUiThread {
                            _binding?.btnDownload?.text = "Install"
                            _binding?.btnDownload?.setLoading(false)
                            Timber.v("File downloaded: ${outputFile.path}")
                            // A FileProvider content URI is needed because the installer runs in
                            // another app and cannot read this app's cache path directly.
                            fileDownloadUri = getUriFromFile(requireContext(), outputFile.path)
                            openAppInstall(fileDownloadUri!!)
                        }
                    }

                    override fun onTaskProgressUpdate(progress: Int) {
                        activity?.runOnUiThread {
                            _binding?.progressBar?.setProgress(progress, true)
                        }
                    }
                })
            }
        }
    }

    private fun openAppInstall(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the installer read the content URI produced by getUriFromFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context?.startActivity(intent)
    }

    private fun downloadFile(fileUrl: String, outputFile: File, listener: ProgressListener) {
        val client = OkHttpClient()

        // Create a request for the file URL
        val request = Request.Builder().url(fileUrl).build()

        // Enqueue the request
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return below.
                response.use {
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        listener.onError(IOException("Unexpected response: ${response.code}"))
                        return
                    }
                    try {
                        listener.onTaskStart()
                        // contentLength is -1 when the server sends no length; progress is then
                        // never reported, but the copy still completes.
                        val totalBytes = body.contentLength()
                        // Copy the response body into the output file, reporting progress in percent
                        body.byteStream().use { input ->
                            outputFile.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var downloaded = 0L
                                var read = input.read(buffer)
                                while (read != -1) {
                                    output.write(buffer, 0, read)
                                    downloaded += read
                                    if (totalBytes > 0) {
                                        // Long arithmetic keeps large files from overflowing
                                        // before the division; for example, 2,500,000 of
                                        // 10,000,000 bytes gives 25.
                                        listener.onTaskProgressUpdate((downloaded * 100 / totalBytes).toInt())
                                    }
                                    read = input.read(buffer)
                                }
                            }
                        }
                        // Called only after both streams are closed, so the file is complete when
                        // the installer opens it.
                        listener.onTaskComplete()
                    } catch (e: IOException) {
                        // A partial file stays in the folder until the next download clears it.
                        listener.onError(e)
                    }
                }
            }
        })
    }

    fun getUriFromFile(context: Context, filePath: String): Uri {
        val file = File(filePath)
        // The authority is the package name plus ".provider"; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's path.
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
