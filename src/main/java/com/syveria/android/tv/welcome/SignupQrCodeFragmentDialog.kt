package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.tv.R

/**
 * Opened from the QR sign-in dialog: shows the QR code of the operator's sign-up page, to scan
 * with a phone. Back closes it.
 */
class SignupQrCodeFragmentDialog : DialogFragment() {

    override fun getTheme(): Int {
        return com.syveria.resources.R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.signup_qrcode_fragment_dialog, container, false)
    }
}
