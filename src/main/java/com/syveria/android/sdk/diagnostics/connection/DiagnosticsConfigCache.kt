/*
 * Keeps a process-wide snapshot of whether channel diagnostics are on, filled by awaiting the
 * repository's diagnostics config flow. Both flags are volatile, so reads on other threads see the
 * latest write.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import timber.log.Timber

object DiagnosticsConfigCache {

    @Volatile
    var channelDiagnosticsEnabled = false
        private set

    @Volatile
    var configLoaded = false
        private set

    suspend fun refresh(repository: CasOmsNetworkRepository = SharedManager.apiCall()) {
        // first throws if the flow completes having emitted only Loading, and the catch below
        // turns that into configLoaded = false.
        try {
            // Wait for the first non-loading response from the config flow
            when (val response = repository.diagnosticsConfig().first { it !is APIResponse.Loading }) {
                is APIResponse.Success -> updateFromConfig(response.data)
                is APIResponse.Error -> configLoaded = false
                APIResponse.Loading -> Unit
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops.
            if (e is CancellationException) throw e
            Timber.w(e, "[diagnostics] config cache refresh failed")
            // A failed refresh clears only configLoaded, and channelDiagnosticsEnabled keeps its
            // last value.
            configLoaded = false
        }
    }

    fun updateFromConfig(config: DiagnosticsConfig) {
        channelDiagnosticsEnabled = config.channel?.enabled == true
        configLoaded = true
    }
}
