package com.syveria.android.sdk.player.engine

/**
 * An event that a player engine passes to [com.syveria.android.sdk.player.PlayerEngineListener.onPlayerEvent].
 */
interface PKEvent {
    fun eventType(): PlayerEvent.Type
}
