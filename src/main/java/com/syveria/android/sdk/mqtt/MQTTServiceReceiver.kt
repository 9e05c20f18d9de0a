package com.syveria.android.sdk.mqtt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Receives, on the main thread, what the connection that [MQTTServiceCommand] keeps reports: each
 * message that arrives on a subscribed topic, and each change of the connection state. It hears
 * nothing until registered.
 */
abstract class MQTTServiceReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter().apply {
            addAction(MQTTServiceCommand.ACTION_MESSAGE)
            addAction(MQTTServiceCommand.ACTION_STATUS)
        })
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            MQTTServiceCommand.ACTION_MESSAGE -> onMessageArrived(
                context, intent.getStringExtra("topic"), intent.getByteArrayExtra("payload")
            )
            MQTTServiceCommand.ACTION_STATUS ->
                onConnectionStatus(context, intent.getBooleanExtra("connected", false))
        }
    }

    open fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {}

    abstract fun onConnectionStatus(context: Context?, connected: Boolean)
}
