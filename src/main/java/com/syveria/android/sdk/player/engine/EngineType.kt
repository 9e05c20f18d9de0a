/*
 * Lists the four playback engines a player can be built on.
 */
package com.syveria.android.sdk.player.engine

enum class EngineType {
    EXO_PLAYER,
    VLC,
    MEDIA_PLAYER,
    WEB,
}
