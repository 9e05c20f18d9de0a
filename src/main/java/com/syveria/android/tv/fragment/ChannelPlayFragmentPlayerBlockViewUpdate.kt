/*
 * Shows a temporary black block over the video view at once, and removes it only after a 450 ms
 * delay.
 */
package com.syveria.android.tv.fragment

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun ChannelPlayFragment.updatePlayerBlockView(visible: Boolean) {
    if (visible) {
        // Not shown again while the block view is already showing.
        if (_binding?.videoView?.blockView()?.isShowing == true) {
            return
        }
        _binding?.videoView?.tempBlockBlackView(true)
    } else {
        delay(450.milliseconds)
        _binding?.videoView?.tempBlockBlackView(false)
    }
}
