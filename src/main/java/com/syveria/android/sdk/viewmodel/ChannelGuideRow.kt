package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram

/** One channel row in the guide: channel + programs + loading state */
data class ChannelGuideRow(
    val channel: EpgChannel,
    val programs: List<EpgChannelProgram>,
    val isLoading: Boolean
)
