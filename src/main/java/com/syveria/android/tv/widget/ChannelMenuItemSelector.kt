package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory

/**
 * Told when a channel is chosen in the channel menu, with the category it was chosen from.
 */
interface ChannelMenuItemSelector {
    fun onChannelPressed(channel: EpgChannel, category: EpgChannelCategory)
}
