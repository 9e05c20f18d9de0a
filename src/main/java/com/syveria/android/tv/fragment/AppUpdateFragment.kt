package com.syveria.android.tv.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syveria.android.sdk.repo.AppUpdateRepository
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AppUpdateFragmentBinding

/**
 * The forced update screen (nav_app_update): shows the server's "title" and "description",
 * downloads the APK at "download_url" with progress and hands it to the package installer.
 */
class AppUpdateFragment : BaseFragment() {

    var binding: AppUpdateFragmentBinding? = null

    /** The downloaded APK, once there is one: the button then opens the installer again. */
    var fileDownloadUri: Uri? = null

    private val repo = AppUpdateRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppUpdateFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.textTitle?.text = arguments?.getString("title")
        binding?.textDescription?.text = arguments?.getString("description")
        binding?.btnDownloadUpgrade?.setOnClickListener { download() }
        binding?.btnDownloadUpgrade?.requestFocus()
    }

    private fun download() {
        fileDownloadUri?.let {
            repo.openAppInstall(context, it)
            return
        }
        val url = arguments?.getString("download_url") ?: return
        binding?.btnDownloadUpgrade?.setLoading(true)
        val outputFile = repo.prepareOutputFile(context)
        repo.downloadFile(url, outputFile, AppUpdateProgressListener(this, outputFile, repo))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun hasNavigationBar(): Boolean = false
}
