package com.syveria.android.sdk.diagnostics.connection

/**
 * Lifecycle state of a diagnostics report.
 */
enum class DiagnosticsReportStatus {
    /**
     * Reordering these entries changes each ordinal and the compareTo order.
     */
    PENDING,
    SENT,
    FAILED,
    SKIPPED,
}
