/*
 * Shows a voucher entry screen whose submit button either redeems a voucher or signs the device in
 * with one, chosen on each click by the "signin_voucher_redeem" argument. onViewCreated sets up
 * the input, the click handler and the background image. Each submit builds a request from the
 * input text and from app or stored values, then runs it through callback on lifecycleScope, whose
 * onLoading, onSuccess, onError and finally blocks drive the button's loading state and the
 * message text. A successful redemption clears the field and posts an "AccountProfile" fragment
 * result, while a sign-in that returns an access token stores it and moves to nav_loading.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.apiSuccessMessage
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.sdk.network.request.SignInVoucherRequest
import com.syveria.android.sdk.network.request.VoucherRedeemRequest
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.VoucherRedeemFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import timber.log.Timber

class VoucherRedeemFragment : BaseFragment() {
    private var _binding: VoucherRedeemFragmentBinding? = null
    /**
     * This accessor throws when _binding is null, so the network callbacks use _binding?. instead
     * and skip their UI work in that case.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VoucherRedeemFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only under the DAVID module is the field limited to digits: the keyboard is numeric, and
        // the filter replaces any inserted text that is not all digits with an empty string, so
        // pasting "12a4" inserts nothing.
        if (CasApplication.context.properties().casModule == CasModule.DAVID) {
            binding.inputVoucherCode.inputType = InputType.TYPE_CLASS_NUMBER
            binding.inputVoucherCode.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                if (source.matches(Regex("[0-9]+"))) source else ""
            })
        }
        binding.btnSubmit.setOnClickListener {
            // The argument is read on every click, and a missing Bundle or key means a normal
            // redemption.
            val signInVoucherRedeem = arguments?.getBoolean("signin_voucher_redeem") ?: false
            if (signInVoucherRedeem) signInVoucherRedeem() else redeemVoucher()
        }
        (SharedManager.local.properties["voucher_redeem_bg_url"] as? String)?.run {
            this + "&username=" + SharedManager.authAccount()?.username
        }?.let {
            Timber.v("voucher image: $it")
            // The stored access token goes along as an authorization header on the image request.
            binding.backgroundImageView.loadGlideUrl(it, mapOf("authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString()))
        }
    }

    /**
     * Each resume hides the navigation bar only when the host is a HomeActivity, and starts an
     * auto-stopped analytics view named "Redeem Voucher".
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Redeem Voucher")
    }

    private fun redeemVoucher() {
        _binding?.textMessage?.apiErrorMessage(null)
        binding.btnSubmit.setLoading(true)
        val request = VoucherRedeemRequest(
            voucherCode = binding.inputVoucherCode.text.toString(),
            platform = CasApplication.context.properties().platform.toString(),
            deviceName = context?.deviceModel()?.model
        )
        SharedManager.apiCall().voucherRedeem(request).callback(lifecycleScope) {
            onLoading {
                _binding?.btnSubmit?.setLoading(true)
            }
            onSuccess { data ->
                _binding?.inputVoucherCode?.setText("")
                _binding?.textMessage?.apiSuccessMessage(data.message)
                // An empty result Bundle under the key "AccountProfile" notifies whichever
                // listener is registered for that key.
                setFragmentResult("AccountProfile", Bundle())
            }
            onError {
                _binding?.textMessage?.apiErrorMessage(it.message)
            }
            finally {
                // Runs after either success or error, so the button always leaves its loading
                // state.
                _binding?.btnSubmit?.setLoading(false)
            }
        }
    }

    private fun signInVoucherRedeem() {
        // The stored build version code must parse as an Int, because toInt throws otherwise
        // before any request is sent.
        val request = SignInVoucherRequest(
            sessionId = StoreKey.SYVERIA_DEVICE_ID.asString(),
            appName = "IPTV",
            appVersionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt(),
            appVersionName = StoreKey.BUILD_VERSION.asString(),
            voucherCode = binding.inputVoucherCode.text.toString(),
            deviceModel = requireContext().deviceModel()
        )

        SharedManager.apiCall().authSingleSignInVoucher(request).callback(lifecycleScope) {
            onLoading {
                _binding?.btnSubmit?.setLoading(true)
            }
            onSuccess { data ->
                data.accessToken?.apply {
                    // Only a non-null access token counts as a signed-in result. It is stored,
                    // then auth data is passed to onAuthorized if present, and the navigation pops
                    // any existing nav_loading entry inclusively with single-top launch, leaving
                    // one loading destination on the back stack.
                    StoreKey.AUTH_ACCESS_TOKEN.putString(this)
                    data.auth?.let { SharedManager.onAuthorized(it) }
                    findNavController().navigate(
                        R.id.nav_loading, null,
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.nav_loading, true)
                            .build(),
                        null
                    )
                } ?: run {
                    data.otpCodeToken
                }
            }
            onError {
                _binding?.textMessage?.apiErrorMessage(it.message)
            }
            finally {
                _binding?.btnSubmit?.setLoading(false)
            }
        }
    }

    override fun hasNavigationBar(): Boolean = false
}
