/*
 * Exposes the diagnostics endpoints of CasOmsNetworkService as flows of APIResponse built by
 * suspendApiCall. It also adds a suspend upload helper that reads each flow only up to its first
 * non-Loading emission and repeats the upload once if that result is not Success.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.suspendApiCall
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import timber.log.Timber

class DiagnosticsRepository(
    private val service: CasOmsNetworkService
) {
    fun diagnosticsConfig(): Flow<APIResponse<DiagnosticsConfig>> =
        suspendApiCall { service.diagnosticsConfig() }

    fun channelDiagnostics(channelId: String): Flow<APIResponse<ChannelDiagnosticsResponse>> =
        suspendApiCall { service.channelDiagnostics(channelId) }

    /** Single upload attempt. */
    fun submitDiagnosticsReport(report: DiagnosticsReportRequest): Flow<APIResponse<BaseResponse>> =
        suspendApiCall { service.submitDiagnosticsReport(report) }

    /**
     * Uploads the report; if it fails, retries exactly once.
     * Returns true on success, false after the second failure.
     */
    suspend fun submitDiagnosticsReportWithRetry(report: DiagnosticsReportRequest): Boolean {
        // first with a predicate suspends until a non-Loading value arrives, then stops
        // collecting; any result other than Success counts as a failure, not only thrown errors.
        val first = submitDiagnosticsReport(report).first { it !is APIResponse.Loading }
        if (first is APIResponse.Success) return true

        Timber.w("[diagnostics] report upload failed, retrying once")
        // A new flow is built here, so the request is sent again; this second outcome is final.
        val second = submitDiagnosticsReport(report).first { it !is APIResponse.Loading }
        return if (second is APIResponse.Success) {
            true
        } else {
            Timber.e("[diagnostics] report upload failed after retry")
            false
        }
    }
}
