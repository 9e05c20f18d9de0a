/*
 * Sends the email address typed on this screen to the signup verification endpoint. On success it
 * moves to the auth code screen, passing the returned token, the address, the server message and a
 * signup flag. The binding exists only between onCreateView and onDestroyView. Every access goes
 * through the nullable field, so request callbacks that arrive after the view is gone leave the UI
 * alone.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthMobileEmailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment

class AuthMobileEmailFragment : BaseFragment() {
    private var _binding: AuthMobileEmailFragmentBinding? = null

    override fun hasNavigationBar() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AuthMobileEmailFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.btnSubmit?.setOnClickListener {
            // The address is trimmed, and an empty field becomes "" and is still sent.
            val emailAddress = _binding?.inputCustomerEmail?.text?.toString()?.trim() ?: ""
            val params = mapOf("email_address" to emailAddress)
            // The request is tied to the fragment's lifecycleScope. onLoading runs before the
            // result, onSuccess or onError handles it, and finally turns the button's loading
            // state off either way.
            SharedManager.apiCall().authSignupVerification(params).callback(lifecycleScope) {
                onLoading {
                    // The error text is given null before each attempt, so an earlier failure
                    // message is not left beside a new request.
                    _binding?.textError?.apiErrorMessage(null)
                    _binding?.btnSubmit?.setLoading(true)
                }
                onSuccess {
                    val token = it.token
                    // The bundle keys are the contract with the auth code destination, so renaming
                    // one here means changing what that screen reads.
                    findNavController().navigate(R.id.nav_auth_code, bundleOf(
                        "token" to token,
                        "email_address" to emailAddress,
                        "message" to it.message,
                        "redirect_signup" to true
                    ))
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
