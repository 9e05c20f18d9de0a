package com.syveria.android.sdk.player.atsc

/** How the active channel is currently being played. */
enum class ChannelPlayTransport {
    DIRECT,
    SWITCHING_TO_TIMESHIFT,
    TIMESHIFT,
    TERMINATED,
}
