/*
 * Starts playing a channel in the video view, building its media item from the URL, license token
 * and ad data. UDP-encrypted streams wait one second first.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.utils.AdDeliveryManager
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun ChannelPlayFragment.startDecryptedPlayback(
    isUdpEncrypted: Boolean,
    channel: EpgChannel,
    url: String,
    data: ChannelPlayResponse?,
    adDataModel: AdDataModel?
) {
    // Unencrypted streams use a zero delay and start at once.
    val pauseTimeMs = if (isUdpEncrypted) 1000L else 0L
    delay(pauseTimeMs.milliseconds)
    // The ad session id falls back to the ad delivery manager's screen session id when the
    // fragment has no channelAdSessionId.
    binding.videoView.play(
        channel.toChannelMediaItem(
            url,
            data?.drmLicenseToken,
            isUdpEncrypted,
            adDataModel,
            2,
            channelAdSessionId ?: AdDeliveryManager.screenSessionId(),
        )
    )
}
