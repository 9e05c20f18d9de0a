package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AuthOtpCodeDialogFragmentBinding

/**
 * Asks for the code that was sent to the user. The "message" argument says where it went; the
 * code typed is handed to the listener, which shows progress and errors here.
 */
class AuthOtpCodeDialogFragment : DialogFragment() {
    private var _binding: AuthOtpCodeDialogFragmentBinding? = null
    private var listener: ((String) -> Unit)? = null
    private var message: String? = null

    fun callbackListener(args: Map<String, String?>, listener: (String) -> Unit) {
        message = args["message"]
        this.listener = listener
    }

    fun loadingIndicator(loading: Boolean) {
        _binding?.btnSubmit?.setLoading(loading)
    }

    fun showError(message: String?) {
        _binding?.textError?.apiErrorMessage(message)
    }

    override fun getTheme(): Int = com.syveria.resources.R.style.Theme_SyveRia_Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AuthOtpCodeDialogFragmentBinding.inflate(inflater, container, false)
        _binding = binding
        binding.textMessage.text = message
        binding.btnSubmit.setOnClickListener {
            showError(null)
            listener?.invoke(binding.inputOtpCode.textString())
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
