package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository

/**
 * request may carry "channelId" (a String): the channel whose playback is fetched at once.
 */
data class CasOmsChannelViewModelParams(
    val request: Map<String, Any?>,
    val repository: CasOmsNetworkRepository
)
