/*
 * Runs a callback once, when a network with internet access that is also validated becomes
 * available. start registers a ConnectivityManager callback. Both its onAvailable path and its
 * onCapabilitiesChanged path go through fireOnce, which posts the callback to the main thread and
 * afterwards unregisters through stop.
 */
package com.syveria.android.sdk.player.diagnostics

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper

/**
 * Listens for a transition back to a connection that has the INTERNET and VALIDATED
 * capabilities, then invokes [onRegain] once on the main thread and unregisters itself.
 */
internal class NetworkRegainMonitor(
    context: Context,
    private val onRegain: () -> Unit,
) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: ConnectivityManager.NetworkCallback? = null
    private var fired = false

    fun start() {
        // Unregisters any earlier callback first, so repeated start calls never leave two
        // callbacks registered.
        stop()
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    fireOnce()
                }
            }

            override fun onAvailable(network: Network) {
                // The capabilities may be null or lack VALIDATED here; in that case nothing fires,
                // and only onCapabilitiesChanged can trigger it.
                val capabilities = cm.getNetworkCapabilities(network)
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true) {
                    fireOnce()
                }
            }
        }
        callback = cb
        cm.registerNetworkCallback(request, cb)
    }

    fun stop() {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        callback?.let { cm?.unregisterNetworkCallback(it) }
        callback = null
    }

    private fun fireOnce() {
        // fired is set before posting, so the two paths post onRegain at most once. It is never
        // cleared, so calling start again on the same instance cannot fire it again.
        if (fired) return
        fired = true
        mainHandler.post {
            onRegain()
            stop()
        }
    }
}
