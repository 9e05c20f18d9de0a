/*
 * Routes the broker's push messages into the home activity. start registers this object as the
 * MQTT receiver and then asks MQTTServiceCommand to connect and subscribe. Each payload is decoded
 * and passed to the shared CasPushMessageHandler with this object as its callback. The callbacks
 * then act on the activity directly or send local broadcasts. The started flag pairs start with
 * stop, so registration and disconnect happen once per session.
 */
package com.syveria.android.tv.activity

import android.content.Context
import android.content.Intent
import android.os.Message
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.mqtt.CasPushMessageCallback
import com.syveria.android.sdk.mqtt.CasPushMessageHandler
import com.syveria.android.sdk.mqtt.MQTTServiceCommand
import com.syveria.android.sdk.mqtt.MQTTServiceReceiver
import com.syveria.android.sdk.player.atsc.SessionReason
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.fp.FingerPrintView
import com.syveria.android.tv.widget.fp.FingerPrintViewHandler
import timber.log.Timber

/**
 * The signed-in session's push messages: connects to the broker that the OMS configuration's
 * mqtt_connection names, hands each message to [CasPushMessageHandler] and does what its type asks
 * on this activity's screens.
 */
class HomePushMessages(private val activity: HomeActivity) : MQTTServiceReceiver(), CasPushMessageCallback {

    /**
     * One handler instance parses every message for the life of this object.
     */
    private val handler = CasPushMessageHandler()
    /**
     * Created on the first channel message and reused after that, bound to the view that was found
     * then.
     */
    private var fingerPrintHandler: FingerPrintViewHandler? = null
    private var started = false

    /** Connects when the configuration names a broker; does nothing without one, or when connected. */
    fun start() {
        // A second start while running returns early, so the receiver is never registered twice.
        if (started) return
        // With no configuration, started stays false, so a later start can still connect.
        val mqtt = SharedManager.safeOmsConfiguration()?.mqttConfiguration ?: return
        if (mqtt.host.isNullOrBlank()) return
        // Registering before the connect command means status and messages from the new connection
        // already have a receiver.
        register(activity)
        started = true
        MQTTServiceCommand.connectAndSubscribe(
            activity, brokerURL = "tcp://${mqtt.host}:${mqtt.port ?: 1883}",
            clientId = StoreKey.SYVERIA_DEVICE_ID.asString(), username = mqtt.username, password = mqtt.password,
            0, true, topics = arrayOf("androidbox", "/emmg/ads")
        )
    }

    fun stop() {
        // stop without a successful start does nothing, which keeps unregister from running on a
        // receiver that was never registered.
        if (!started) return
        started = false
        unregister(activity)
        MQTTServiceCommand.disconnect(activity)
    }

    override fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {
        // A null payload reaches the handler as null text; otherwise the bytes are read as UTF-8.
        handler.onMessageReceived(activity, topic, payload?.toString(Charsets.UTF_8), this)
    }

    override fun onConnectionStatus(context: Context?, connected: Boolean) {
        Timber.tag("MQTT").d("Connection Status : $connected")
    }

    override fun logout(message: String?) {
        activity.logoutBase()
        activity.showNotification(message)
    }

    override fun channelMessage(message: CasPushMessage?) {
        // Layouts without the fingerprint view drop the message.
        val view = activity.findViewById<FingerPrintView>(R.id.fingerPrintView) ?: return
        val fp = fingerPrintHandler ?: FingerPrintViewHandler(view).also { fingerPrintHandler = it }
        // The message's code becomes the Message's what (0 when the message or its code is null),
        // and the whole message travels in the bundle under "msg".
        fp.sendMessage(Message.obtain(fp, message?.code ?: 0).apply { data = bundleOf("msg" to message) })
    }

    override fun channelAdBroadcast(data: AdDataModel?) = adBroadcast(data)

    override fun adBroadcast(data: AdDataModel?) {
        data ?: return
        // Sent locally, so only receivers registered with LocalBroadcastManager in this app get
        // the banner.
        broadcast(Intent("AD_BANNER").putExtra("data", data))
    }

    override fun subscriptionUpdated() {
        // toList iterates over a copy, so a listener that removes itself during the refresh does
        // not disturb the loop.
        activity.tvApplication()?.casOmsListeners()?.toList()?.forEach { it.onCasOmsSubscriptionRefresh() }
    }

    override fun pushNotification(message: String?) {
        activity.showNotification(message, 8000L)
    }

    override fun streamTerminate(contextId: String) {
        // The context id tells receivers which stream session to end.
        broadcast(Intent(SessionReason.ACTION_STREAM_TERMINATE).putExtra(SessionReason.EXTRA_CONTEXT_ID, contextId))
    }

    private fun broadcast(intent: Intent) = LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
}
