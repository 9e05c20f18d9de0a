/*
 * Immutable bundle of device, app, player, platform and network details gathered for diagnostics.
 */
package com.syveria.android.sdk.diagnostics.connection

internal data class DiagnosticsDeviceContextData(
    val deviceModel: String,
    val osVersion: String,
    val appVersion: String,
    val playerVersion: String?,
    val platform: String,
    val networkInfo: DiagnosticsNetworkInfo,
)
