/*
 * Collects a name, password and password confirmation, checks them on the device, and sends them
 * to the sign-up API. The submit click listener stops at the first failed check and shows that
 * check's message in the error text. Only when every check passes does it call
 * submitRegistrationData. That request runs in the fragment's lifecycle scope and toggles the
 * button's loading state. A returned access token is stored and the screen moves to the loading
 * destination; otherwise the server or exception message is shown.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.network.request.SignUpDataRequest
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.SignupFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.resources.R

class SignUpFragment : BaseFragment() {
    private var _binding: SignupFragmentBinding? = null

    /**
     * Non-null view of _binding for use after onCreateView; reading it before the binding is
     * inflated throws.
     */
    private val binding: SignupFragmentBinding
        get() = _binding!!

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SignupFragmentBinding.inflate(inflater, container, false)
        _binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSubmit.setOnClickListener {

            // Each attempt starts by passing a null message to the error text, so the checks below
            // decide what is shown this time.
            _binding?.textError?.apiErrorMessage(null)

            // The checks run in a fixed order: name, password, confirmation, then equality, and
            // the first failure returns from the listener.
            if (binding.inputCustomerName.textString().isEmpty()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_name_required))
                return@setOnClickListener
            }

            if (binding.inputPassword.textString().isEmpty()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_password_required))
                return@setOnClickListener
            }

            if (binding.inputPasswordConfirmed.textString().isEmpty()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_password_confirmed_required))
                return@setOnClickListener
            }

            // This runs only after both password fields are known to be non-empty, so "abc"
            // against "abd" shows the not-matched message, while an empty confirmation shows the
            // required message instead.
            if (binding.inputPasswordConfirmed.textString() != binding.inputPassword.textString()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.auth_password_confirmed_not_matched))
                return@setOnClickListener
            }

            // The error text is hidden once every check has passed, before the network call
            // starts.
            binding.textError.visibility = View.GONE
            submitRegistrationData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Records an analytics view named "SignUp" on each resume; the safe calls skip this when
        // no shared instance exists.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("SignUp")
    }

    private fun submitRegistrationData() {

        val name = binding.inputCustomerName.textString()
        val password = binding.inputPassword.textString()
        val confirmed = binding.inputPasswordConfirmed.textString()
        // The referral code comes from the "otp_code_token" argument and is sent as null when the
        // fragment was opened without it.
        val refCode = arguments?.getString("otp_code_token")
        val device = requireContext().deviceModel()
        val dataRequest =
            SignUpDataRequest(name, password, confirmed, "IPTV", device, refCode)
        SharedManager
            .apiCall()
            .authSignUp(dataRequest)
            .callback(lifecycleScope) {
                // Clears any earlier error and puts the button into its loading state while the
                // request is in flight.
                onLoading {
                    binding.textError.apiErrorMessage(null)
                    binding.btnSubmit.setLoading(true)
                }
                onSuccess { response ->
                    val token = response.accessToken
                    // A successful response without an access token counts as a failure, and the
                    // response message is shown instead.
                    if (token != null) {
                        StoreKey.AUTH_ACCESS_TOKEN.putString(token)
                        // Navigates to nav_loading as single-top and pops back to nav_loading
                        // inclusive, so an existing nav_loading entry is removed from the back
                        // stack.
                        findNavController().navigate(
                            com.syveria.android.tv.R.id.nav_loading, null, NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(com.syveria.android.tv.R.id.nav_loading, true)
                                .build()
                        )
                    } else {
                        binding.textError.apiErrorMessage(response.message)
                    }
                }
                onError { e ->
                    binding.textError.apiErrorMessage(e.message)
                }
                this.finally {
                    // Runs after both success and error, so the button always leaves its loading
                    // state.
                    binding.btnSubmit.setLoading(false)
                }
            }
    }
}
