/*
 * Shows the channel menu after a 250 ms pause, unless the coroutine is cancelled first.
 */
package com.syveria.android.tv.fragment

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun ChannelPlayFragment.showChannelMenuAfterDelay() {
    delay(250.milliseconds)
    showChannelMenu()
}
