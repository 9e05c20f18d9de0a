package com.syveria.android.sdk.player.engine

/**
 * A player engine event of one [Type].
 */
class PlayerEvent(private val type: Type) : PKEvent {

    enum class Type {
        /** The first video frame of the current item was drawn. */
        FIRST_FRAME_RENDERED
    }

    override fun eventType(): Type = type
}
