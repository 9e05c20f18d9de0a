/*
 * Shows the app version, build time, support contacts, MAC address and account id, loads remote
 * images, and offers a manual update check. Most values come from StoreKey, SharedManager and
 * CasApplication's app configuration, and a contact row is hidden when its configured value is
 * absent. A back press and focus leaving the screen both pop the navigation back stack, and fall
 * back to the activity's back dispatcher when nothing can be popped. The update button sends an
 * app-level store request, and its result either sets a status text or leads to a server version
 * check.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.FragmentInfoBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R

class InfoFragment : BaseFragment() {

    var binding: FragmentInfoBinding? = null

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }
    override fun fragmentFocusRedirect() = performFocusRequest()

    private fun performFocusRequest() {
        binding?.btnCheckForUpdate?.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling it first keeps this callback from catching the onBackPressed that
                // navigateBackToSettings sends when the back stack is empty, which would recurse.
                // It is re-enabled for the next press.
                isEnabled = false
                navigateBackToSettings()
                isEnabled = true
            }
        })

        binding?.btnCheckForUpdate?.setOnClickListener {
            checkForUpdate()
        }

        binding?.textVersion?.text =
            getString(R.string.common_version_build, StoreKey.BUILD_VERSION.asString())
        binding?.textBuildTime?.text = getString(R.string.common_build_time, StoreKey.BUILD_DATE_TIME.asString())

        // Website is the only contact row explicitly made visible; the instagram and email rows
        // are only ever hidden and otherwise keep their layout visibility.
        CasApplication.context.appConfiguration?.meta?.info?.website?.let {
            binding?.textWebSite?.text = getString(R.string.info_website, it)
            binding?.textWebSite?.isVisible = true
        } ?: kotlin.run {
            binding?.textWebSite?.isVisible = false
        }

        CasApplication.context.appConfiguration?.meta?.info?.instagram?.let {
            binding?.textInstagram?.text = getString(R.string.info_instagram, it)
        } ?: kotlin.run {
            binding?.textInstagram?.isVisible = false
        }

        CasApplication.context.appConfiguration?.meta?.info?.email?.let {
            binding?.textEmail?.text = getString(R.string.info_support_email, it)
        } ?: kotlin.run {
            binding?.textEmail?.isVisible = false
        }

        binding?.textMacAddress?.text = getString(
            R.string.info_mac_address,
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        )

        binding?.textAccountId?.text = getString(
            R.string.info_account_id,
            SharedManager.authAccount()?.username
        )

        binding?.textWhatsAppSupport?.text =
            CasApplication.context.appConfiguration?.meta?.whatsappSupport?.localizedName

        CasApplication.context.appConfiguration?.meta?.whatsappSupportUrl?.let {
            binding?.whatsappSupportImage?.loadNetworkImage(omsStorageUrl(it))
        }

        (SharedManager.local.properties["info_bg_url"] as String?)?.let {
            // Joined with '&', so the username is added as one more query parameter; e.g. a stored
            // "bg?x=1" with user "u" becomes "bg?x=1&username=u". The request also carries the
            // access token in an authorization header.
            val url = "$it&username=${SharedManager.authAccount()?.username}"
            binding?.backgroundImageView?.loadGlideUrl(
                url,
                mapOf(
                    "authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString()
                )
            )
        }

        performFocusRequest()
    }

    override fun onFocusOutListener() = navigateBackToSettings()

    override fun onResume() {
        super.onResume()

        // This starts on every resume, so each return to this screen records a new "Info" view.
        Countly.sharedInstance()
                ?.views()
                ?.startAutoStoppedView("Info")
    }

    private fun navigateBackToSettings() {
        // popBackStack returns false when nothing can be popped, and then the activity's back
        // handling takes over.
        if (findNavController().popBackStack().not()) {
            parentActivity()?.onBackPressedDispatcher?.onBackPressed()
        }
    }


    private fun checkForUpdate() {
        // Does nothing when the context is gone or tvApplication returns null.
        context?.tvApplication()?.let { app ->
            val activity = parentActivity()
            val appRequestData = Bundle().apply {
                putBoolean("externalPlayStoreAppUpdate", true)
            }
            app.processRequest(
                activity,
                appRequestData
            ) { successType ->
                when (successType) {
                    "STORE_UPDATE_SUCCESS" -> Unit
                    "STORE_UPDATE_FAILED", "STORE_NO_UPDATE" -> {
                        // Failed and no-update results share this status text, while a success
                        // result leaves the screen unchanged.
                        binding?.textAppUpdate?.text =  getString(R.string.info_check_update_success)
                    }

                    else -> {
                        // Any other result string leads to a server version check with the build's
                        // version code. The this passed on is the fragment, because let does not
                        // change the receiver.
                        val params = mapOf(
                            "app_version_code" to StoreKey.BUILD_VERSION_CODE.asString()
                        )
                        OmsManager.versionCheck(params, UpdateCheckCallback(this))
                    }
                }
            }
        }
    }

    override fun hasNavigationBar(): Boolean = false
}
