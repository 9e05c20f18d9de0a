package com.syveria.android.sdk.player.atsc

/**
 * Private, so only code in this file can name it.
 */
private enum class TimeshiftMode {
    LiveEdge,
    Timeshift,
}
