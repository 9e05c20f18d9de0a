/*
 * Process-wide mutable slot for an optional suspend callback, initially null.
 */
package com.syveria.android.sdk.diagnostics.connection

object DiagnosticsLivePlayerRelease {
    var callback: (suspend () -> Unit)? = null
}
