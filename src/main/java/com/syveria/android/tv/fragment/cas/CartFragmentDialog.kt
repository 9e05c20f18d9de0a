/*
 * Lets an account buy packages from a dialog. A CartViewModel supplies the products, the account's
 * current packages, the cart summary and the payment drivers, and the dialog shows one button for
 * each package not yet owned. Tapping one puts it in the cart, whose summary fills the totals and
 * enables checkout once the total is above zero. Checkout uses the first payment driver, and a
 * returned payment URL opens a WebPaymentFragment as a child dialog whose destruction calls the
 * stored callback with true.
 */
package com.syveria.android.tv.fragment.cas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.datamodel.CartViewModel
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.payment.WebPaymentFragment

/**
 * The package cart: the packages the account may add (those it has not), the cart's totals and
 * checkout with the first payment method the cart offers. Checkout opens the payment page it
 * answers with; when that page closes, the listener is told (true) so the account reloads.
 */
class CartFragmentDialog : DialogFragment() {
    /**
     * Scoped to this dialog's own ViewModelStore through viewModels(), not to the host screen.
     */
    private val viewModel: CartViewModel by viewModels()
    private var callback: SharedCallback<Boolean>? = null

    /**
     * Any type argument is accepted and stored as a Boolean callback; the only value it is ever
     * passed is true, from openPayment.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> callbackListener(callback: SharedCallback<T>) {
        this.callback = callback as SharedCallback<Boolean>
    }

    override fun getTheme(): Int = com.syveria.resources.R.style.Theme_SyveRia_Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cart_fragment_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.requireViewById<LinearLayout>(R.id.package_container)
        val error = view.requireViewById<TextView>(R.id.textError)
        val checkout = view.requireViewById<MaterialButton>(R.id.btnCheckout)
        viewModel.products.observe(viewLifecycleOwner) { products ->
            container.removeAllViews()
            val owned = viewModel.subscriberPackages()
            products.orEmpty().filter { it.code !in owned }.forEach { product ->
                container.addView(MaterialButton(requireContext()).apply {
                    // The label is the name, else the code, then the price when present, joined by
                    // two spaces; name Sports with no price gives just Sports.
                    text = listOfNotNull(product.name ?: product.code, product.price?.toString()).joinToString("  ")
                    setTextColor(ContextCompat.getColorStateList(context, R.color.tv_item_text_selector))
                    backgroundTintList = ContextCompat.getColorStateList(context, com.syveria.resources.R.color.material_button_selector)
                    // Each button sends a one-item list, so a tap carries only its own package.
                    setOnClickListener { viewModel.cartProducts(listOf(product)) }
                })
            }
            // Focus moves to the first package; with no packages left getChildAt returns null and
            // nothing is focused.
            container.getChildAt(0)?.requestFocus()
        }
        viewModel.summary.observe(viewLifecycleOwner) { summary ->
            view.requireViewById<TextView>(R.id.textSubTotal).text = summary?.subTotal?.toString()
            view.requireViewById<TextView>(R.id.textTax).text = summary?.tax?.toString()
            view.requireViewById<TextView>(R.id.textTotal).text = summary?.total?.toString()
            // A null summary, or a total of 0.0 or less, keeps checkout disabled.
            checkout.isEnabled = (summary?.total ?: 0.0) > 0.0
        }
        checkout.setOnClickListener {
            // With no payment driver the click does nothing at all.
            val driver = viewModel.getPaymentDrivers().firstOrNull() ?: return@setOnClickListener
            error.apiErrorMessage(null)
            viewModel.cartCheckout(driver.code, object : DataCallback<CartPaymentResponse> {
                override fun onSuccess(data: CartPaymentResponse) {
                    // Without a payment URL the response's message goes to the error line and no
                    // page opens; error here is the outer TextView.
                    val url = data.paymentUrl ?: return error.apiErrorMessage(data.message)
                    openPayment(url, driver.callbackResults)
                }

                override fun onError(error: NetworkRequestError) {
                    // The parameter named error hides the outer TextView, so the view is found
                    // again by id.
                    view.requireViewById<TextView>(R.id.textError).apiErrorMessage(error.message)
                }
            })
        }
    }

    private fun openPayment(url: String, callbackResults: String?) {
        // Registered before the page is shown so its destruction is seen; recursive false watches
        // only direct children of this dialog.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is WebPaymentFragment) {
                    // Unregistered on the first WebPaymentFragment destruction so one checkout
                    // reports once; true is sent however the page was closed.
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    callback?.onCallback(true)
                }
            }
        }, false)
        WebPaymentFragment().apply {
            // callback_results is stored as null when the driver has none.
            arguments = bundleOf("url" to url, "callback_results" to callbackResults)
        }.show(childFragmentManager, "WebPaymentFragment")
    }
}
