package com.syveria.android.tv.extension

import android.content.Context
import android.os.Build
import com.syveria.android.sdk.network.request.DeviceRequest
import com.syveria.android.sdk.utils.DeviceInfo
import com.syveria.android.tv.TVApplication

/** The running [TVApplication], or null in a context of another application class. */
fun Context.tvApplication(): TVApplication? = applicationContext as? TVApplication

/**
 * This device as the OMS auth requests describe it: model, manufacturer and Android version.
 */
fun Context.deviceModel(): DeviceRequest = DeviceRequest(
    model = DeviceInfo().deviceModel,
    manufacturer = Build.MANUFACTURER,
    osVersion = Build.VERSION.RELEASE
)
