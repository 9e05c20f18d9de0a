package com.syveria.android.sdk.player.exo

/**
 * What a player instance plays: a live channel, which restarts on its own after an end or an
 * error, or video on demand.
 */
enum class PlayerContentType {
    CHANNEL,
    VOD
}
