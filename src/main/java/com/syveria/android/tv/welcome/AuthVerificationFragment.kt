/*
 * Checks a one-time code typed on this screen, sending it with the token from the fragment
 * arguments, the device model and the fixed client string "IPTV". The response picks the next
 * screen. A non-empty access token is stored and handed to SharedManager, then the app goes to the
 * loading screen. Otherwise an OTP code token leads to the sign-up screen. If the response carries
 * neither, nothing beyond resetting the button happens.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.network.request.OtpCodeRequest
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthVerificationFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment

class AuthVerificationFragment : BaseFragment() {
    private var _binding: AuthVerificationFragmentBinding? = null

    override fun hasNavigationBar() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AuthVerificationFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.btnSubmit?.setOnClickListener {
            // Unlike the email screen, the code is not trimmed, so typed spaces are sent as they
            // are.
            val code = _binding?.inputOtpCode?.text?.toString() ?: ""
            // The token stays null if the arguments lack "token" and is passed to the request that
            // way.
            val token = arguments?.getString("token")
            val deviceModel = requireContext().deviceModel()
            val params = OtpCodeRequest(deviceModel, token, "IPTV", code)
            SharedManager.apiCall().authSignupCodeVerification(params).callback(lifecycleScope) {
                onLoading {
                    _binding?.textError?.apiErrorMessage(null)
                    _binding?.btnSubmit?.setLoading(true)
                }
                onSuccess {
                    // A null access token and an empty one both count as absent here, since null
                    // maps to length 0.
                    if ((it.accessToken?.length ?: 0) > 0) {
                        // The token is stored before the auth object is checked. A response with a
                        // token but no auth still saves it, though it navigates nowhere.
                        StoreKey.AUTH_ACCESS_TOKEN.putString(it.accessToken ?: "")
                        it.auth?.also { authorized ->
                            SharedManager.onAuthorized(authorized)
                            // Launch-single-top with an inclusive pop-up to nav_loading means that
                            // any loading entry already on the back stack is removed with
                            // everything above it. Only one loading entry remains, and the back
                            // stack holds no second copy.
                            findNavController().navigate(R.id.nav_loading, bundleOf(), NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(R.id.nav_loading, true, false)
                                .build(),
                                null
                            )
                        }
                    } else {
                        // Reached when the access token is null or empty; a null OTP code token
                        // here leaves the user on this screen.
                        it.otpCodeToken?.also { otpCodeToken ->
                            findNavController().navigate(R.id.nav_sign_up, bundleOf(
                                "otp_code_token" to otpCodeToken
                            ))
                        }
                    }
                }
                onError { error ->
                    _binding?.textError?.apiErrorMessage(error.message)
                }
                finally {
                    _binding?.btnSubmit?.setLoading(false)
                }
            }
        }
    }
}
