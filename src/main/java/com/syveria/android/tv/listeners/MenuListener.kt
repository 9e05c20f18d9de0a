/*
 * Callbacks for focus and clicks on channels, programmes and categories in a menu. Every method
 * defaults to a no-op, and programme events pass a position rather than a model.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory

interface MenuListener {
    fun onChannelFocused(channel: EpgChannel) {}
    fun onChannelClick(channel: EpgChannel) {}
    fun onProgrammeFocus(focusedProgrammePosition: Int) {}
    fun onProgrammeClick(focusedProgrammePosition: Int) {}
    fun onCategoryClick(category: EpgChannelCategory) {}
    fun onCategoryFocused(category: EpgChannelCategory) {}
    fun onLoadItems() {}
}
