/*
 * Callback contract for channel list events, where only the click must be implemented.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.EpgChannel

interface ChannelListListener {
    fun onChannelClick(channel: EpgChannel)
    fun onChannelModelFocused(channel: EpgChannel?) {}
    fun onLoadItems() {}
}//ChannelListListener
