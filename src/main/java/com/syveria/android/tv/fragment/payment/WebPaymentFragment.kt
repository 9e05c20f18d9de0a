package com.syveria.android.tv.fragment.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import com.syveria.resources.R

/**
 * The payment provider's checkout page (argument "url") in a full-screen dialog. It closes by
 * itself when the page goes on to the address that the payment method names as its result
 * ("callback_results"), and with BACK.
 */
class WebPaymentFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_SyveRia_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val callbackResults = arguments?.getString("callback_results")
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    if (!callbackResults.isNullOrEmpty() && request.url.toString().startsWith(callbackResults)) {
                        dismiss()
                        return true
                    }
                    return false
                }
            }
            arguments?.getString("url")?.let { loadUrl(it) }
        }
    }
}
