package com.syveria.android.tv.fragment

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * When queue is true, the loader appears only after a 3-second delay.
 */
private suspend fun ChannelPlayFragment.showBufferLoader(queue: Boolean) {
    if (queue) {
        delay(3000.milliseconds)
    }
    binding.videoView.loading(true)
}
