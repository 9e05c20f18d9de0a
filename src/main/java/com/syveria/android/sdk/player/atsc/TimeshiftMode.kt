package com.syveria.android.sdk.player.atsc

/**
 * Two-value mode, LiveEdge or Timeshift, carrying no data.
 */
enum class TimeshiftMode {
    LiveEdge,
    Timeshift,
}
