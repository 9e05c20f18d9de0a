/*
 * Forwards file download callbacks to the fragment's views, running each one on the activity's UI
 * thread; if the fragment has no activity or no binding, the update is silently skipped. On
 * completion, it resolves a URI for the downloaded file, stores it on the fragment and starts the
 * install.
 */
package com.syveria.android.tv.fragment

import android.view.View
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.repo.AppUpdateRepository
import com.syveria.android.sdk.widget.setLoading
import com.syveria.resources.R
import java.io.File
import timber.log.Timber

class AppUpdateProgressListener (
    private val fragment: AppUpdateFragment,
    private val outputFile: File,
    private val repo: AppUpdateRepository
) : ProgressListener {
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        throwable.printStackTrace()
        // When the activity is null the button is never reset and stays in its loading state.
        fragment.activity?.runOnUiThread {
            fragment.binding?.btnDownloadUpgrade?.setLoading(false)
        }
    }

    override fun onTaskStart() {
        fragment.activity?.runOnUiThread {
            fragment.binding?.progressBar?.visibility = View.VISIBLE
        }
    }

    override fun onTaskComplete() {
        fragment.activity?.runOnUiThread {
            fragment.binding?.btnDownloadUpgrade?.text = fragment.getString(R.string.app_install_update)
            fragment.binding?.btnDownloadUpgrade?.setLoading(false)
            Timber.v("File downloaded: ${outputFile.path}")
            val uri = repo.getUriFromFile(fragment.requireContext(),
                outputFile.path)
            // The URI is stored before the install is launched, so the fragment keeps it even if
            // the installer is opened again later.
            fragment.fileDownloadUri = uri
            repo.openAppInstall(fragment.context, uri)
        }
    }

    override fun onTaskProgressUpdate(progress: Int) {
        fragment.activity?.runOnUiThread {
            fragment.binding?.progressBar?.setProgress(progress, true)
        }
    }
}
