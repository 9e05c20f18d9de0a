/*
 * Classes of playback failure that PlayerEngineError's category takes.
 */
package com.syveria.android.sdk.player

enum class PlayerErrorCategory {
    NO_INTERNET,
    LOW_BANDWIDTH,
    SERVER_UNAVAILABLE,
    DECODER,
    DRM,
    PLAYBACK_STALL,
    HTTP_ERROR,
    UNKNOWN
}
