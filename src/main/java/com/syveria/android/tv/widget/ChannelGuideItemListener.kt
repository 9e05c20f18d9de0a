/*
 * Guide event callbacks for program focus, program click, dismissal and channel choice. Every
 * method defaults to doing nothing.
 */
package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram

interface ChannelGuideItemListener {
    fun onChannelGuideFocused(program: EpgChannelProgram) {}
    fun onChannelGuideClicked(program: EpgChannelProgram) {}

    fun onGuideDismissed() {}

    /** A channel was picked in the guide. */
    fun onChanged(epgChannel: EpgChannel) {}
}
