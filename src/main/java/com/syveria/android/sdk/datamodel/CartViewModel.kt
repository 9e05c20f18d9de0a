/*
 * Drives a checkout flow. On construction it loads the signed-in user, then creates a cart whose
 * payment drivers, products, summary and token it exposes. Calls run in order: account, then cart
 * creation, then cartProducts to update the selection and cartCheckout to pay. Each later step
 * sends the token stored by the step before it, and the loaded flag is true while a request is
 * running.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.request.CartSummary
import com.syveria.android.sdk.network.retrofit.collect

class CartViewModel : ViewModel() {
    /**
     * Holds true while a request is pending and false once it ends.
     */
    private val _loaded = MutableLiveData<Boolean>()
     val loaded: LiveData<Boolean> = _loaded
    private val _account = MutableLiveData<User?>()
    val account: LiveData<User?> = _account
    private val _products = MutableLiveData<List<CartProductItem>?>()
    val products: LiveData<List<CartProductItem>?> = _products
    private val _payments = MutableLiveData<List<CasPaymentModel>>()
    val payments: LiveData<List<CasPaymentModel>> = _payments
    private val _summary = MutableLiveData<CartSummary?>()
    val summary: LiveData<CartSummary?> = _summary
    private val _cardToken = MutableLiveData<String?>()
    /**
     * Replaced by each cartCreate and cartProducts response; until the first one arrives, requests
     * send an empty token.
     */
    private val cardToken: LiveData<String?> = _cardToken

    init {
        initCartModel()
    }

    fun getPaymentDrivers(): List<CasPaymentModel> {
        return payments.value ?: emptyList()
    }

    fun getProducts(): List<CartProductItem> {
        return products.value ?: emptyList()
    }

    fun subscriberPackages(): List<String> {
        // Null package entries and null codes become empty strings, so the result has one entry
        // per package.
        return account.value?.stbDevice?.alacartePackages?.map { it?.code ?: "" } ?: emptyList()
    }

    private fun initCartModel() {
        setLoading(true)
        // If the user is missing or the request fails, the loading flag is cleared here. Otherwise
        // createCart takes over and clears it when the cart request ends.
        collect(this, SharedManager.apiCall().authAccount(emptyMap())) {
            onSuccess { r ->
                if (r.auth == null) {
                    setLoading(false)
                    return@onSuccess
                }
                _account.value = r.auth
                createCart()
            }
            onError {
                setLoading(false)
            }
        }

    }

    private fun createCart() {
        setLoading(true)
        collect(this, SharedManager.apiCall().cartCreate()) {
            onSuccess { r ->
                _payments.value = r.payments.orEmpty()
                _products.value = r.products.orEmpty()
                _summary.value = r.summary
                _cardToken.value = r.cartToken
            }
            finally {
                setLoading(false)
            }
        }
    }

    fun cartProducts(products: List<CartProductItem>) {
        setLoading(true)
        collect(
            this,
            SharedManager.apiCall().cartProducts(CartProductRequest(cardToken.value ?: "", products))
        ) {
            onSuccess { r ->
                _summary.value = r.summary
                // The response token replaces the stored one, so checkout uses the token from the
                // latest product update.
                _cardToken.value = r.cartToken
            }
            onError { error ->
                error.throwable?.printStackTrace()
            }
            finally {
                setLoading(false)
            }
        }
    }

    /**
     * Leaves the loading flag untouched. The outcome goes only to the callback, and errors are
     * also printed.
     */
    fun cartCheckout(paymentDriver: String, callback: DataCallback<CartPaymentResponse>) {
        collect(
            this,
            SharedManager.apiCall().cartCheckout(CartCheckoutRequest(cardToken.value ?: "", paymentDriver))
        ) {
            onSuccess { r ->
                callback.onSuccess(r)

            }

            onError { error ->
                error.throwable?.printStackTrace()

                callback.onError(error)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        _loaded.value = loading
    }
}
