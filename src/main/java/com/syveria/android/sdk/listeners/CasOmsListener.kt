package com.syveria.android.sdk.listeners

import com.google.gson.JsonObject

/**
 * Listener for CAS OMS messages to host applications.
 */
interface CasOmsListener {

    /**
     * Called when a subscription status has changed.
     */
    fun onCasOmsSubscriptionRefresh() {}

    /**
     * Called when CAS reports a payment/subscription update.
     */
    fun onCasPaymentReceived() {}

    /**
     * Generic callback for any CAS message type so host app can show dialogs or handle events.
     * @param type Message type.
     * @param data Raw message as JsonObject.
     */
    fun onCasMessageReceived(type: String, data: JsonObject) {}
}
