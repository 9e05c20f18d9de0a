package com.syveria.android.tv.extension

import android.content.Context
import android.content.Intent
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

/**
 * Starts the installed app [packageName] (its TV launcher entry, else its phone one) in a new task.
 * False when the app is not installed or has no launcher entry.
 */
fun Context.launchApplication(packageName: String): Boolean {
    val intent = packageManager.getLeanbackLaunchIntentForPackage(packageName)
        ?: packageManager.getLaunchIntentForPackage(packageName) ?: return false
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return true
}
