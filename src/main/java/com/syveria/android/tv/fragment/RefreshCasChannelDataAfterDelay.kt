/*
 * Waits ten seconds, then asks SharedManager to refresh CAS channel data. If the coroutine is
 * cancelled during the wait, the refresh is skipped.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.SharedManager
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun ChannelPlayFragment.refreshCasChannelDataAfterDelay() {
    delay(10000L.milliseconds)
    SharedManager.refreshCasChannelData()
}
