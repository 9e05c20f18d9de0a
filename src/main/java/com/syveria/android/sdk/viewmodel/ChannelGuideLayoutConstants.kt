/*
 * Fixed sizes for the channel guide grid, given in dp, minutes, days or item counts.
 */
package com.syveria.android.sdk.viewmodel

object ChannelGuideLayoutConstants {
    /**
     * At 3 dp per minute, a 30 minute slot spans 90 dp and a whole day 4320 dp.
     */
    const val PIXELS_PER_MINUTE_DP = 3
    const val SLOT_MINUTES = 30
    const val DAY_COUNT = 7
    const val CHANNEL_COLUMN_WIDTH_DP = 72
    const val CHANNEL_COLUMN_WIDTH_TABLET_DP = 88
    const val ROW_HEIGHT_DP = 53
    const val ROW_CONTENT_HEIGHT_DP = 48
    const val ROW_VERTICAL_INSET_DP = 3
    const val PROGRAM_GAP_DP = 2
    const val PROGRAM_MIN_WIDTH_DP = 48
    const val TIMELINE_HEIGHT_DP = 28
    const val FILTER_CONTROL_HEIGHT_DP = 32
    const val API_BATCH_SIZE = 25
}
