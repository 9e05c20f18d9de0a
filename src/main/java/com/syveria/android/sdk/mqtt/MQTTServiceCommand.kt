package com.syveria.android.sdk.mqtt

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URI
import kotlin.concurrent.thread

/**
 * Keeps this device's one connection to the operator's MQTT broker (MQTT 3.1.1 over TCP, with
 * only what the app uses: connect, subscribe, receive, keep-alive, disconnect) and hands what
 * arrives to the registered [MQTTServiceReceiver]s.
 */
object MQTTServiceCommand {
    internal const val ACTION_MESSAGE = "com.syveria.android.sdk.mqtt.MESSAGE"
    internal const val ACTION_STATUS = "com.syveria.android.sdk.mqtt.STATUS"
    private const val KEEP_ALIVE = 60

    @Volatile
    private var socket: Socket? = null

    /** Replaces any earlier connection; [brokerURL] is tcp://host:port. */
    fun connectAndSubscribe(
        context: Context, brokerURL: String, clientId: String, username: String?,
        password: String?, qos: Int, cleanSession: Boolean, topics: Array<String>
    ) {
        disconnect(context)
        val broadcasts = LocalBroadcastManager.getInstance(context.applicationContext)
        val uri = URI(brokerURL)
        val s = Socket().also { socket = it }
        thread(isDaemon = true, name = "mqtt") {
            try {
                s.connect(InetSocketAddress(uri.host, if (uri.port > 0) uri.port else 1883), 10_000)
                s.soTimeout = KEEP_ALIVE * 1000
                val out = s.getOutputStream()
                val input = DataInputStream(s.getInputStream())
                var flags = if (cleanSession) 0x02 else 0
                if (username != null) flags = flags or 0x80
                if (password != null) flags = flags or 0x40
                send(out, 0x10, packet {
                    utf("MQTT"); write(4); write(flags); write(KEEP_ALIVE shr 8); write(KEEP_ALIVE and 0xFF)
                    utf(clientId); username?.let { utf(it) }; password?.let { utf(it) }
                })
                val (ackType, ack) = read(input)
                if (ackType shr 4 != 2 || ack[1].toInt() != 0) throw IOException("MQTT connection refused (${ack[1]})")
                broadcasts.sendBroadcast(Intent(ACTION_STATUS).putExtra("connected", true))
                send(out, 0x82, packet { write(0); write(1); topics.forEach { utf(it); write(qos) } })
                while (true) {
                    val (type, body) = try {
                        read(input)
                    } catch (idle: SocketTimeoutException) {
                        send(out, 0xC0, ByteArray(0)) // PINGREQ
                        continue
                    }
                    if (type shr 4 != 3) continue // only PUBLISH carries messages
                    val topicLength = (body[0].toInt() and 0xFF shl 8) or (body[1].toInt() and 0xFF)
                    var start = 2 + topicLength
                    if ((type shr 1) and 3 > 0) {
                        send(out, 0x40, body.copyOfRange(start, start + 2)) // PUBACK
                        start += 2
                    }
                    broadcasts.sendBroadcast(Intent(ACTION_MESSAGE)
                        .putExtra("topic", String(body, 2, topicLength, Charsets.UTF_8))
                        .putExtra("payload", body.copyOfRange(start, body.size)))
                }
            } catch (e: Exception) {
                // A broker that can't be reached, or refuses, ends the connection.
                Timber.tag("MQTT").w(e)
            } finally {
                runCatching { s.close() }
                broadcasts.sendBroadcast(Intent(ACTION_STATUS).putExtra("connected", false))
            }
        }
    }

    fun disconnect(context: Context) {
        val s = socket ?: return
        socket = null
        thread(isDaemon = true) {
            runCatching { s.getOutputStream().write(byteArrayOf(0xE0.toByte(), 0)) }
            runCatching { s.close() }
        }
    }

    private fun packet(build: ByteArrayOutputStream.() -> Unit) = ByteArrayOutputStream().apply(build).toByteArray()

    private fun ByteArrayOutputStream.utf(text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        write(bytes.size shr 8); write(bytes.size and 0xFF); write(bytes)
    }

    private fun send(out: OutputStream, header: Int, body: ByteArray) {
        val frame = ByteArrayOutputStream()
        frame.write(header)
        var length = body.size
        do {
            var digit = length and 0x7F
            length = length shr 7
            if (length > 0) digit = digit or 0x80
            frame.write(digit)
        } while (length > 0)
        frame.write(body)
        synchronized(out) { out.write(frame.toByteArray()); out.flush() }
    }

    private fun read(input: DataInputStream): Pair<Int, ByteArray> {
        val header = input.readUnsignedByte()
        var length = 0
        var shift = 0
        do {
            val digit = input.readUnsignedByte()
            length = length or ((digit and 0x7F) shl shift)
            shift += 7
        } while (digit and 0x80 != 0)
        return header to ByteArray(length).also { input.readFully(it) }
    }
}
