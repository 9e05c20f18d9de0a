/*
 * Declares callbacks for channel stepping, troubleshooting, favorites, menu entries and timeshift
 * controls. None has a default, so implementers must handle every one.
 */
package com.syveria.android.tv.widget

interface ChannelStatsListener {
    fun onChannelPreviousPressed()
    fun onChannelNextPressed()
    fun onTroubleshootChannelPressed()
    fun onChannelFavoriteToggle(isFavorite: Boolean)

    fun onMediaReportPressed()
    fun onMenuGuidePressed()
    fun onMenuRecordingPressed()
    fun onMenuAudioSelectorPressed()
    fun onMenuSearchPressed()

    fun onTimeshiftRewindPressed()
    fun onTimeshiftGoLivePressed()
    fun onTimeshiftFastForwardPressed()
    fun onTimeshiftPlayPausePressed()
}
