/*
 * Two diagnostics modes, each carrying a lowercase slug string.
 */
package com.syveria.android.sdk.diagnostics.connection

enum class DiagnosticsMode(val slug: String) {
    GENERIC("generic"),
    CHANNEL("channel"),
}
