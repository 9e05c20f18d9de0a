/*
 * Runs the forgot-password flow. The identifier is sent as an email or mobile number through
 * ForgotPasswordViewModel, and the response opens an OTP dialog showing the server message. The
 * code entered there is checked with the response token, and on success the dialog closes and the
 * reset screen opens with the reset token. Errors from both requests arrive through one
 * viewModel.error observer. It finds the dialog by its tag and shows the error there while the
 * dialog is open, or on this screen otherwise. Both the show call and the lookup depend on the
 * same tag string.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.datamodel.ForgotPasswordViewModel
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthForgotPasswordBinding
import com.syveria.android.tv.fragment.BaseFragment

class ForgotPasswordFragment : BaseFragment() {
    private var _binding: AuthForgotPasswordBinding? = null
    /**
     * Throws if used outside the view's lifetime, unlike the null-safe _binding calls in the error
     * observer.
     */
    private val binding get() = _binding!!

    /**
     * The view model is scoped to this fragment, so it outlives view recreation.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels()

    override fun hasNavigationBar() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AuthForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSubmit.setOnClickListener {
            val username = binding.inputIdentifier.textString()
            passwordForgotRequest(username)
        }

        // The observer is bound to viewLifecycleOwner, so it stops delivering once the view is
        // destroyed.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            val otpCodeDialogFragment: AuthOtpCodeDialogFragment? = childFragmentManager.findFragmentByTag("OtpCodeDialogFragment") as? AuthOtpCodeDialogFragment
            if (otpCodeDialogFragment != null) {
                otpCodeDialogFragment.loadingIndicator(false)
                otpCodeDialogFragment.showError(error.message)
            } else {
                // With no dialog showing, the error came from the first request, so the button's
                // loading state is reset here; the success path resets it instead.
                _binding?.btnSubmit?.setLoading(false)
                _binding?.textError?.apiErrorMessage(error.message)
            }
        }
    }

    private fun passwordForgotRequest(username: String) {
        // A value containing "@" or not parsing as a Long goes under "email", otherwise "mobile".
        // For example, "jane" gives email and "08123456789" gives mobile, with leading zeros kept
        // because the original string is sent. An empty identifier also gives email.
        val payload = mapOf(
            (if (username.contains("@") || username.toLongOrNull() == null) "email" else "mobile") to username
        )
        binding.btnSubmit.setLoading(true)
        viewModel.authForgotPassword(payload) { response ->
            binding.btnSubmit.setLoading(false)

            AuthOtpCodeDialogFragment().apply {
                // The lambda runs with the dialog as receiver, so loadingIndicator and dismiss act
                // on the dialog, not on this fragment.
                callbackListener(mapOf("message" to response.message)) { code ->
                    loadingIndicator(true)

                    // A missing token is sent as "".
                    val token = response.token ?: ""
                    val otpCodeCheckPayload = mapOf(
                        "code" to code,
                        "token" to token
                    )
                    viewModel.passwordResetCodeCheck(otpCodeCheckPayload) { resetCodeToken ->
                        loadingIndicator(false)
                        dismiss()

                        // The qualified receiver is needed because, inside apply, an unqualified
                        // findNavController would resolve against the dialog fragment.
                        this@ForgotPasswordFragment.findNavController().navigate(R.id.nav_password_reset, bundleOf(
                            "token" to resetCodeToken,
                            "forgotPasswordReset" to true
                        ))
                    }
                }
            }.also { it.show(childFragmentManager, "OtpCodeDialogFragment") }
        }
    }
}
