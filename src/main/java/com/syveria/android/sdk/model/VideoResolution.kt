package com.syveria.android.sdk.model

/**
 * Video quality steps a channel may be limited to, lowest first. The JSON carries the constant
 * name, e.g. "HD".
 */
enum class VideoResolution {
    SD, HD, FHD, UHD
}
