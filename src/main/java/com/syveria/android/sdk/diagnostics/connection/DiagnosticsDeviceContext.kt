/*
 * Collects a snapshot of device, app, player and network details for diagnostics. gather fills a
 * DiagnosticsDeviceContextData from Build fields, the app version in SharedManager, the media3
 * package's implementation version and platformSlug. Network details come from
 * getCurrentNetworkInfo, which calls getLocalIpv4Address for the address.
 */
package com.syveria.android.sdk.diagnostics.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.media3.common.util.Util
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.Platform
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

internal object DiagnosticsDeviceContext {

    /**
     * The when has no else branch, so a new Platform value must get a branch here before this
     * compiles.
     */
    fun platformSlug(): String = when (CasApplication.context.properties().platform) {
        Platform.IPTV -> "android_tv"
        Platform.OTT -> "android_mobile"
    }

    fun gather(context: Context): DiagnosticsDeviceContextData {
        return DiagnosticsDeviceContextData(
            deviceModel = Build.MODEL ?: "Unknown",
            osVersion = Build.VERSION.RELEASE ?: "Unknown",
            appVersion = SharedManager.local.build.version,
            playerVersion = Util::class.java.`package`?.implementationVersion,
            platform = platformSlug(),
            networkInfo = getCurrentNetworkInfo(context),
        )
    }

    private fun getCurrentNetworkInfo(context: Context): DiagnosticsNetworkInfo {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // Stays unknown when the service, the active network or its capabilities are unavailable.
        var networkType = "unknown"

        if (connectivityManager != null) {
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            if (capabilities != null) {
                // Transports are checked in this order, so a network reporting both Wi-Fi and
                // cellular is reported as wifi.
                networkType = when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                    else -> "unknown"
                }
            }
        }

        val ipAddress = getLocalIpv4Address()

        return DiagnosticsNetworkInfo(
            networkType,
            ipAddress,
            null,
        )
    }

    private fun getLocalIpv4Address(): String? {
        return try {
            // Takes the first non-loopback IPv4 address across all interfaces in enumeration
            // order; any exception yields null instead of failing the gather.
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .flatMap { Collections.list(it.inetAddresses) }
                .firstOrNull { addr ->
                    !addr.isLoopbackAddress && addr is Inet4Address
                }
                ?.hostAddress
        } catch (_: Exception) {
            null
        }
    }
}
