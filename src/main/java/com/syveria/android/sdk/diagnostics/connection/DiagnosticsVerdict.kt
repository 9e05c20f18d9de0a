/*
 * Carries a run's final outcome as status, rating and message text.
 */
package com.syveria.android.sdk.diagnostics.connection

data class DiagnosticsVerdict(
    val status: String,
    val rating: String,
    val message: String,
)
