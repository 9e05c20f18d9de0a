/*
 * Connects this device to an MQTT broker with Paho's async client and rebroadcasts what happens as
 * local broadcasts. connectAndSubscribe first ends any earlier client, stores the new one in the
 * shared field, connects, and subscribes only once the connect succeeds. Arriving messages go out
 * under ACTION_MESSAGE. Connect success, connect failure and a lost connection go out under
 * ACTION_STATUS. Session state is kept in memory only.
 */
package com.syveria.android.sdk.mqtt

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import timber.log.Timber

/**
 * Keeps this device's one connection to the operator's MQTT broker through the Paho client
 * (connection, subscription and keep-alive are Paho's) and hands what arrives to the registered
 * [MQTTServiceReceiver]s.
 */
object MQTTServiceCommand {
    /**
     * The receiver filters on these actions and reads the extras "topic", "payload" and
     * "connected" set below, so the names must stay in step.
     */
    internal const val ACTION_MESSAGE = "com.syveria.android.sdk.mqtt.MESSAGE"
    internal const val ACTION_STATUS = "com.syveria.android.sdk.mqtt.STATUS"
    /**
     * Seconds, the unit Paho's keepAliveInterval takes.
     */
    private const val KEEP_ALIVE = 60

    /**
     * Volatile so a disconnect on another thread sees the client stored here.
     */
    @Volatile
    private var client: MqttAsyncClient? = null

    /** Replaces any earlier connection; [brokerURL] is tcp://host:port. */
    fun connectAndSubscribe(
        context: Context, brokerURL: String, clientId: String, username: String?,
        password: String?, qos: Int, cleanSession: Boolean, topics: Array<String>
    ) {
        // Leaves at most one client alive from this object.
        disconnect(context)
        // The application context keeps the broadcasts from holding on to an activity.
        val broadcasts = LocalBroadcastManager.getInstance(context.applicationContext)
        fun status(connected: Boolean) =
            broadcasts.sendBroadcast(Intent(ACTION_STATUS).putExtra("connected", connected))
        val mqtt = MqttAsyncClient(brokerURL, clientId, MemoryPersistence()).also { client = it }
        mqtt.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {
                Timber.tag("MQTT").w(cause)
                status(false)
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                broadcasts.sendBroadcast(Intent(ACTION_MESSAGE).putExtra("topic", topic).putExtra("payload", message.payload))
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        val options = MqttConnectOptions().apply {
            isCleanSession = cleanSession
            keepAliveInterval = KEEP_ALIVE
            username?.let { userName = it }
            password?.let { this.password = it.toCharArray() }
        }
        mqtt.connect(options, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                status(true)
                // Each topic gets the same qos, e.g. three topics with qos 1 give [1, 1, 1].
                mqtt.subscribe(topics, IntArray(topics.size) { qos })
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                // A broker that can't be reached, or refuses, ends the connection.
                Timber.tag("MQTT").w(exception)
                status(false)
            }
        })
    }

    fun disconnect(context: Context) {
        val mqtt = client ?: return
        // Cleared first, so a repeated call returns at once.
        client = null
        // Waits up to 1000 ms for the disconnect; a failure here still lets close run.
        runCatching { if (mqtt.isConnected) mqtt.disconnectForcibly(0, 1000) }
        runCatching { mqtt.close(true) }
    }
}
