/*
 * Pairs a step, a stage string and an optional result that defaults to null.
 */
package com.syveria.android.sdk.diagnostics.connection

data class DiagnosticsProgress(
    val step: DiagnosticsStep,
    val stage: String,
    val result: Any? = null,
)
