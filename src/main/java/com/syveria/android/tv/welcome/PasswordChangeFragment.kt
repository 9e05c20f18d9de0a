/*
 * Lets the user set a new password using a reset token passed in the fragment arguments. On
 * submit, the password, its confirmation and the token go to authPasswordResetSubmit; success
 * shows the server's message and replaces the stack top with the loading destination, while
 * failure shows the error under the form.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.AuthPasswordChangeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment

class PasswordChangeFragment : BaseFragment() {
    private val binding get() = _binding!!
    private var _binding: AuthPasswordChangeFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AuthPasswordChangeFragmentBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSubmit.setOnClickListener {
            // Both fields are sent as typed without being compared here; a missing token argument
            // is sent as an empty string.
            val payload = mapOf(
                "password" to binding.inputPassword.textString(),
                "password_confirmation" to binding.inputConfirmPassword.textString(),
                "token" to arguments?.getString("token").orEmpty()
            )
            SharedManager.apiCall().authPasswordResetSubmit(payload).callback(lifecycleScope) {
                onSuccess {
                    parentActivity()?.showNotification(it.message)
                    // popUpTo nav_loading inclusive with single top keeps repeated submissions
                    // from stacking copies of the loading destination.
                    findNavController().navigate(
                        R.id.nav_loading, null, NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.nav_loading, true)
                            .build()
                    )
                }
                onError {
                    // Uses the nullable field because the reply may arrive after the view is
                    // destroyed.
                    _binding?.textError?.apiErrorMessage(it.message)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }



}
