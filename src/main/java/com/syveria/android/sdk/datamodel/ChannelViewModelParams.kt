package com.syveria.android.sdk.datamodel

/**
 * channelId is the channel the screen opens on; an ottChannelId given without a channelId is
 * loaded by the view model itself.
 */
data class ChannelViewModelParams(
    val channelId: String?,
    val ottChannelId: String? = null
)
