/*
 * Actions for diagnostics setup; LoadConfig defaults to no channel and the reason manual_test.
 */
package com.syveria.android.sdk.diagnostics.connection

sealed interface DiagnosticsInitAction {
    data class LoadConfig(
        val channelId: String? = null,
        val reason: String = "manual_test",
    ) : DiagnosticsInitAction
}
