/*
 * Five phases, whose declaration order sets each constant's ordinal and comparison order.
 */
package com.syveria.android.sdk.diagnostics.connection

enum class DiagnosticsPhase {
    LOADING,

    DISABLED,

    IDLE,

    RUNNING,

    DONE,
}
