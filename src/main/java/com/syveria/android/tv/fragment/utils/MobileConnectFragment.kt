/*
 * Shows a QR code image fetched from the configured base URL with the user's auth token, and
 * reloads it every five minutes while the view exists. onCreateView inflates the binding, and
 * onViewCreated then registers the back handler, fills the two text lines, starts the refresh loop
 * and focuses the title. Both focus callbacks inherited from BaseFragment end in the same title
 * focus request.
 */
package com.syveria.android.tv.fragment.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadGlideUrlBitmap
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.toUtc
import com.syveria.android.tv.databinding.MobileConnectFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import timber.log.Timber

class MobileConnectFragment : BaseFragment() {

    private var binding: MobileConnectFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun fragmentFocusRedirect() {
        performFocusRequest()
    }

    override fun onFocusOutListener() {
    }

    private fun performFocusRequest() {
        binding?.title?.requestFocus()
    }//performFocusRequest

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MobileConnectFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }//onCreateView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabled while navigating: if popBackStack fails, navigateBackToSettings calls
                // the dispatcher's onBackPressed, and that call would otherwise re-enter this same
                // callback.
                isEnabled = false
                navigateBackToSettings()
                isEnabled = true
            }
        })
        binding?.textLine1?.text = getString(R.string.mobile_app_line_2)
        binding?.textLine2?.text = getString(R.string.mobile_app_line_3)
        refreshCode()
        performFocusRequest()
    }//onViewCreated

    private fun refreshCode() {
        // Adds exactly one slash between the base URL and the path, whether or not the stored base
        // URL already ends with one.
        var url = if (StoreKey.OMS_BASE_URL.asString().endsWith("/"))
            StoreKey.OMS_BASE_URL.asString()
        else
            StoreKey.OMS_BASE_URL.asString() + "/"
        // The current UTC time in the query makes every request URL different from the one before.
        url += "api/v7/auth/account/qrcode?version=1&time=${Date().toUtc().time}"
        Timber.v(url)
        binding?.accountImageView?.let {
            // The stored authentication token is sent as the Authorization header with the image
            // request.
            it.loadGlideUrlBitmap(
                url,
                mapOf("Authorization" to SharedManager.authenticationToken())
            )
        }
        // Reload the QR code every five minutes
        viewLifecycleOwner.lifecycleScope.launch {
            // 300000 ms is five minutes. Each call launches the next one, so the chain runs until
            // the view lifecycle scope is cancelled on view destruction.
            delay(300000.milliseconds)
            refreshCode()
        }
    }//refreshCode

    override fun onResume() {
        super.onResume()
        // Records an analytics view named "Mobile Connect" on every resume.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Mobile Connect")
    }//onResume

    private fun navigateBackToSettings() {
        // popBackStack returns false when there is nothing to pop, and the activity's own back
        // handling is used instead.
        if (!findNavController().popBackStack()) {
            parentActivity()?.onBackPressedDispatcher?.onBackPressed()
        }
    }//navigateBackToSettings

}//MobileConnectFragment
