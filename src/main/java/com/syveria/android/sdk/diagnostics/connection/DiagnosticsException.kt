/*
 * Plain Exception subclass that carries only a message for diagnostics errors.
 */
package com.syveria.android.sdk.diagnostics.connection

class DiagnosticsException(message: String) : Exception(message)
