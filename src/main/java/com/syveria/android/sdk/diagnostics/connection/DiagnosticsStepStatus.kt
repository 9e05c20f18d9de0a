package com.syveria.android.sdk.diagnostics.connection

/**
 * Lifecycle state for one step.
 */
enum class DiagnosticsStepStatus {
    /** Not yet started. */
    QUEUED,

    /** Currently executing. */
    RUNNING,

    /** Completed without error. */
    PASSED,

    /** Completed with an error. */
    FAILED,

    /** Not run. */
    SKIPPED,
}
