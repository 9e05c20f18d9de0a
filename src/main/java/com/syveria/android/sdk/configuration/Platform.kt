package com.syveria.android.sdk.configuration

/**
 * Kind of device the app runs on: IPTV for TV boxes, OTT for phones and tablets.
 */
enum class Platform {
    IPTV, OTT
}
