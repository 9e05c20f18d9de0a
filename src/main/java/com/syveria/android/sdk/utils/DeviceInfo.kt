package com.syveria.android.sdk.utils

import android.os.Build

/**
 * Identity of the hardware the app runs on, as reported by the system.
 */
class DeviceInfo {
    val deviceModel: String = Build.MODEL.orEmpty()
}
