package com.syveria.android.sdk.diagnostics.connection

/**
 * The steps of the connection test.
 */
enum class DiagnosticsStep {
    /**
     * Declaration order fixes ordinal and compareTo; reordering changes both.
     */
    ORIGIN,

    CDN,

    PLAYBACK,
}
