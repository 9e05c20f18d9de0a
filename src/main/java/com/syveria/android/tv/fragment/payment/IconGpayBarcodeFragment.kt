/*
 * Shows a payment screen for one content provider: it fills the header from the fragment
 * arguments, asks the wallet API for a barcode payload for the given trace number, and draws it as
 * a QR image, while a second call fills a five-column grid of payment partners. The two network
 * calls run side by side, and only the QR call hides the loading view, whether it ends in success
 * or failure. While the fragment is resumed, a local broadcast receiver waits for a
 * "PAYMENT_NOTIFICATION" intent and then navigates to the movie detail screen with auto play
 * switched on.
 */
package com.syveria.android.tv.fragment.payment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidmads.library.qrgenearator.QRGEncoder
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.IconGpayBarcodeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import timber.log.Timber

class IconGpayBarcodeFragment: BaseFragment() {

    private var binding: IconGpayBarcodeFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Focus is sent into the partner grid; the grid only holds focusable items once
     * fetchOmsPaymentPartners has set its adapter.
     */
    override fun fragmentFocusRedirect() {
        binding?.recyclerView?.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = IconGpayBarcodeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid is configured before the partner fetch starts, so the span count and spacing
        // are already in place when the adapter arrives.
        setupUi()
        setupGridRecyclerView()
        fetchOmsPaymentPartners()
        createQrCode()
    }

    private fun setupUi() {
        // The logo is loaded only when the argument is present, while a missing title or
        // description sets null, which leaves that text view empty.
        arguments?.getString("logo")?.let {
            binding?.contentProviderImageView?.loadNetworkImage(it)
        }
        binding?.headerTitle?.text = arguments?.getString("title")
        binding?.descriptionText?.text = arguments?.getString("description")
    }

    private fun createQrCode() {

        val traceNumber = arguments?.getString("traceNumber") ?: ""

        // The request runs in lifecycleScope, so it is tied to this fragment's lifecycle.
        SharedManager.apiCall().walletGPayBarcode(traceNumber).callback(lifecycleScope) {
            onSuccess {

                // Only a respCode of "0000" draws the QR; any other code, or a missing respCode,
                // shows the response message in the error view instead.
                if (it.respCode?.rc == "0000") {
                    // The dimension resource is converted to whole pixels and used as the side
                    // length of the square QR bitmap.
                    val size = resources.getDimension(com.syveria.resources.R.dimen.dimen250dp).toInt()
                    val encoder = QRGEncoder(it.privateData?.qrdata, null, "TEXT_TYPE", size)
                    binding?.imageQrCode?.setImageBitmap(encoder.bitmap)
                    binding?.loadingView?.visibility = View.GONE
                }
                 else {
                    binding?.textError?.apiErrorMessage(it.respCode?.msg)
                    binding?.loadingView?.visibility = View.GONE
                }
            }

            // A transport or API failure shows the exception message in the same error view and
            // still hides the loading view, so the spinner never stays on screen.
            onError {
                binding?.textError?.apiErrorMessage(it.message)
                binding?.loadingView?.visibility = View.GONE
            }
        }

    }

    private fun fetchOmsPaymentPartners() {
        // Each success builds a new adapter holding the whole partner list, then pulls focus into
        // the grid.
        SharedManager.apiCall().omsPaymentPartners().callback(lifecycleScope) {
            onSuccess {
                val paymentCollectionAdapter = PaymentCollectionAdapter()
                paymentCollectionAdapter.submitList(it)
                binding?.recyclerView?.adapter = paymentCollectionAdapter
                binding?.recyclerView?.requestFocus()
            }
        }
    }

    // Opens the movie detail with auto play once the payment is confirmed
    private val paymentBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Any intent whose extras carry a non-null "type" string triggers navigation; the value of
        // "type" itself is never checked. Popping up to nav_movie_detail inclusively replaces an
        // existing detail entry instead of stacking a second one.
        override fun onReceive(context: Context, intent: Intent?) {
            Timber.v("Payment notification received.")
            intent?.let {
                val payloadType = it.extras?.getString("type")
                if (payloadType != null) {
                    findNavController().navigate(
                        resId = R.id.nav_movie_detail,
                        args = Bundle().apply {
                            putBoolean("autoPlay", true)
                            // The paid title, when the notification names it.
                            putString("media_id", it.getStringExtra("movie_id"))
                        },
                        navOptions = NavOptions.Builder().setPopUpTo(R.id.nav_movie_detail, true).build()
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // The receiver only listens while the fragment is resumed, so a notification that
            // arrives while it is paused is not handled here.
            LocalBroadcastManager.getInstance(it).registerReceiver(paymentBroadcastReceiver, IntentFilter("PAYMENT_NOTIFICATION"))
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let {
            // Unregistering in onPause pairs with the registration in onResume.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(paymentBroadcastReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(paymentBroadcastReceiver)
        }
    }

    private fun setupGridRecyclerView() {

        val spacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen8dp)

        // Existing decorations are cleared first, so calling this on a grid that already has one
        // does not add the spacing twice.
        binding?.recyclerView?.let {
            while (it.itemDecorationCount > 0) {
                it.removeItemDecorationAt(0)
            }
        }

        binding?.recyclerView?.apply {

            itemAnimator = null
            setItemPrefetchEnabled(true)

            // Five columns with 8dp spacing between items and along the edges.
            setSpanCount(5)
            addItemDecoration(
                    DpadGridSpacingDecoration.create(
                            itemSpacing = spacing,
                            edgeSpacing = spacing
                    )
            )
        }

    }

}
