package com.syveria.android.sdk.mqtt

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage

/**
 * Only pushNotification and streamTerminate have default empty bodies, so implementers must supply
 * the other five callbacks.
 */
interface CasPushMessageCallback {
    fun logout(message: String?)
    fun channelMessage(message: CasPushMessage?)
    fun channelAdBroadcast(data: AdDataModel?)
    fun adBroadcast(data: AdDataModel?)
    fun subscriptionUpdated()
    /** MQTT push notification — parsed from JSON key `message`. */
    fun pushNotification(message: String?) {}

    /**
     * MQTT `STREAM_TERMINATE` / `stream-terminate` — payload `context_id` or `contextId`,
     * either at the top level or inside `DATA` / `data`.
     */
    fun streamTerminate(contextId: String) {}
}
