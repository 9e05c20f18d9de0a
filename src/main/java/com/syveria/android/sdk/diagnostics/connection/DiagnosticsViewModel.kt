/*
 * Drives a connection diagnostics screen: construction loads the diagnostics config for a channel
 * or the generic case, and a later call runs origin and CDN probes through the runner, then an
 * optional playback probe, then submits a report. Each change is published as a copy of
 * DiagnosticsUiState on one StateFlow, which is all the UI reads. The phase goes from LOADING to
 * IDLE or DISABLED, and a run goes from RUNNING to DONE. runDiagnostics does nothing unless the
 * state allows running and no run is in progress. A host may register a suspend callback that
 * frees its live player before the playback probe.
 */
package com.syveria.android.sdk.diagnostics.connection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.SharedManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the diagnostics step state in a [StateFlow].
 */
internal class DiagnosticsViewModel(
    private val action: DiagnosticsInitAction,
    private val runner: DiagnosticsRunner = DiagnosticsRunner(SharedManager.apiCall()),
    private val repository: DiagnosticsRepository =
        DiagnosticsRepository(SharedManager.apiCall().service),
) : ViewModel() {

    /**
     * Every write goes through update, so each change is built from the latest state rather than
     * from a stale snapshot.
     */
    private val _uiState = MutableStateFlow(DiagnosticsUiState())
    val uiState: StateFlow<DiagnosticsUiState> = _uiState.asStateFlow()

    /**
     * Set only when a run reaches DONE, and it holds the run with the playback result attached.
     */
    private var lastRunResult: DiagnosticsRunResult? = null
    /**
     * Stays null until the host registers a callback, and then the probe's release lambda does
     * nothing.
     */
    private var releaseLivePlayer: (suspend () -> Unit)? = null

    /**
     * Config loading starts as soon as the view model is built, so collectors see LOADING almost
     * immediately.
     */
    init {
        when (action) {
            is DiagnosticsInitAction.LoadConfig -> loadConfig(action.channelId, action.reason)
        }
    }

    /**
     * The callback is read only when the probe runs, so registering it after construction but
     * before a run still takes effect.
     */
    fun setReleaseLivePlayerCallback(callback: suspend () -> Unit) {
        releaseLivePlayer = callback
    }

    /**
     * The mode is first guessed from channelId ("abc" gives CHANNEL, null gives GENERIC) and is
     * later replaced by the resolved targets.mode on success.
     */
    private fun loadConfig(channelId: String?, reason: String) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    phase = DiagnosticsPhase.LOADING,
                    mode = if (channelId != null) DiagnosticsMode.CHANNEL else DiagnosticsMode.GENERIC,
                    channelId = channelId,
                    channelName = null,
                    reason = reason,
                )
            }
            try {
                val targets = runner.resolveDiagnosticsTargets(channelId)
                // The cache is updated before the enabled checks, so a disabled config is still
                // cached.
                DiagnosticsConfigCache.updateFromConfig(targets.config)

                // A service-wide disable wins over everything else and keeps the resolved channel
                // name for display.
                if (!targets.config.enabled) {
                    _uiState.update {
                        it.copy(
                            phase = DiagnosticsPhase.DISABLED,
                            channelName = targets.channelName,
                            config = targets.config,
                            disabledMessage = "Diagnostics are not available on this service.",
                        )
                    }
                    return@launch
                }
                // Only an explicit false disables generic mode; a missing generic section (null)
                // lets loading continue.
                if (targets.mode == DiagnosticsMode.GENERIC && targets.config.generic?.enabled == false) {
                    _uiState.update {
                        it.copy(
                            phase = DiagnosticsPhase.DISABLED,
                            config = targets.config,
                            disabledMessage = "Connection diagnostics are not enabled.",
                        )
                    }
                    return@launch
                }

                // hlsRequired is always the inverse of canRun, so the UI can explain why the run
                // button is unavailable.
                val canRun = DiagnosticsUrlSupport.canRunDiagnostics(targets)
                _uiState.update {
                    it.copy(
                        phase = DiagnosticsPhase.IDLE,
                        mode = targets.mode,
                        channelName = targets.channelName,
                        config = targets.config,
                        stepStatuses = buildInitialSteps(targets),
                        canRunDiagnostics = canRun,
                        hlsRequired = !canRun,
                    )
                }
            } catch (e: Exception) {
                // Any failure ends in DISABLED with the error text, while mode and reason from the
                // LOADING update remain.
                Timber.e(e, "[diagnostics] load config failed")
                _uiState.update {
                    it.copy(
                        phase = DiagnosticsPhase.DISABLED,
                        errorMessage = e.message ?: "Failed to load diagnostics",
                    )
                }
            }
        }
    }

    fun runDiagnostics() {
        // This snapshot supplies the channelId used inside the coroutine, not a later state.
        val current = _uiState.value
        if (current.phase == DiagnosticsPhase.RUNNING) return
        if (!current.canRunDiagnostics) return

        viewModelScope.launch {
            // Existing steps go back to QUEUED with the same keys, earlier results are cleared,
            // and the report waits as PENDING.
            _uiState.update {
                it.copy(
                    phase = DiagnosticsPhase.RUNNING,
                    stepStatuses = resetSteps(it.stepStatuses),
                    originResult = null,
                    cdnResult = null,
                    playbackResult = null,
                    verdict = null,
                    errorMessage = null,
                    reportStatus = DiagnosticsReportStatus.PENDING,
                )
            }
            try {
                // This is a var because the playback result is attached later, and the progress
                // callback marks steps RUNNING as the runner starts them.
                var run = runner.runDiagnostics(current.channelId) { progress ->
                    updateStepProgress(progress)
                }

                // A run can still come back disabled, and then the verdict message becomes the
                // disabled text.
                if (run.disabled) {
                    _uiState.update {
                        it.copy(
                            phase = DiagnosticsPhase.DISABLED,
                            disabledMessage = run.verdict?.message,
                        )
                    }
                    return@launch
                }

                // Map plus pair overwrites an existing key, so ORIGIN and CDN are always present
                // afterwards, even if they were not queued.
                _uiState.update {
                    it.copy(
                        originResult = run.originResult,
                        cdnResult = run.cdnResult,
                        stepStatuses = it.stepStatuses +
                            (DiagnosticsStep.ORIGIN to stepStatusFor(run.originResult)) +
                            (DiagnosticsStep.CDN to cdnStepStatus(run)),
                    )
                }

                // Playback probe runs only in channel mode for HLS URLs; the live player is released first.
                if (run.mode == DiagnosticsMode.CHANNEL &&
                    DiagnosticsUrlSupport.isHlsUrl(run.playbackUrl)
                ) {
                    _uiState.update {
                        it.copy(stepStatuses = it.stepStatuses +
                            (DiagnosticsStep.PLAYBACK to DiagnosticsStepStatus.RUNNING))
                    }
                    // The probe length comes from the throughput test duration, falling back to
                    // 8000 ms when any part of that config is missing.
                    val probeMs = run.config.tests?.throughput?.durationMs ?: 8_000L
                    val playbackResult = ExoPlaybackProbe.run(
                        context = com.syveria.android.sdk.CasApplication.getContext(),
                        url = run.playbackUrl!!,
                        maxDurationMs = probeMs,
                        releaseLivePlayer = { releaseLivePlayer?.invoke() },
                    )
                    // The returned run carries the playback result, and the verdict and the report
                    // are taken from it.
                    run = runner.attachPlaybackResult(run, playbackResult)
                    _uiState.update {
                        it.copy(
                            stepStatuses = it.stepStatuses +
                                (DiagnosticsStep.PLAYBACK to playbackStepStatus(playbackResult)),
                            playbackResult = playbackResult,
                        )
                    }
                } else {
                    // PLAYBACK is recorded as SKIPPED even when it was never queued.
                    _uiState.update {
                        it.copy(stepStatuses = it.stepStatuses +
                            (DiagnosticsStep.PLAYBACK to DiagnosticsStepStatus.SKIPPED))
                    }
                }

                lastRunResult = run
                // DONE and the verdict are published before reporting, so the report's outcome
                // never delays the result.
                _uiState.update {
                    it.copy(
                        phase = DiagnosticsPhase.DONE,
                        verdict = run.verdict,
                    )
                }

                submitReport(run)
            } catch (e: Exception) {
                // A thrown run still ends in DONE; step statuses keep their last values, and
                // reportStatus stays PENDING because no report is sent.
                Timber.e(e, "[diagnostics] run failed")
                _uiState.update {
                    it.copy(
                        phase = DiagnosticsPhase.DONE,
                        errorMessage = e.message ?: "Diagnostics failed",
                    )
                }
            }
        }
    }

    private fun submitReport(run: DiagnosticsRunResult) {
        // Only an explicit false skips reporting; a null reporting section still sends.
        if (run.config.reporting?.enabled == false) {
            _uiState.update { it.copy(reportStatus = DiagnosticsReportStatus.SKIPPED) }
            return
        }
        viewModelScope.launch {
            val ctx = com.syveria.android.sdk.CasApplication.getContext()
            val device = DiagnosticsDeviceContext.gather(ctx)
            val capabilities = DiagnosticsCapabilitiesGatherer.gather()
            // The reason comes from the UI state set during loading, while every other field comes
            // from the run.
            val body = DiagnosticsReportBuilder.build(
                mode = run.mode,
                reason = _uiState.value.reason,
                channelId = run.channelId,
                config = run.config,
                originResult = run.originResult,
                cdnResult = run.cdnResult,
                playbackResult = run.playbackResult,
                capabilities = capabilities,
                errors = run.errors,
                deviceContext = device,
            )
            // The boolean outcome maps straight to SENT or FAILED.
            val submitted = repository.submitDiagnosticsReportWithRetry(body)
            _uiState.update {
                it.copy(
                    reportStatus = if (submitted) DiagnosticsReportStatus.SENT else DiagnosticsReportStatus.FAILED,
                )
            }
        }
    }

    /**
     * Only steps that can actually be probed are shown before a run, so a channel without a CDN
     * source lists no CDN row.
     */
    private fun buildInitialSteps(
        targets: DiagnosticsRunner.ResolvedDiagnosticsTargets,
    ): Map<DiagnosticsStep, DiagnosticsStepStatus> = buildMap {
        if (DiagnosticsUrlSupport.isProbeableSource(targets.origin)) {
            put(DiagnosticsStep.ORIGIN, DiagnosticsStepStatus.QUEUED)
        }
        if (DiagnosticsUrlSupport.isProbeableSource(targets.cdn)) {
            put(DiagnosticsStep.CDN, DiagnosticsStepStatus.QUEUED)
        }
        if (targets.mode == DiagnosticsMode.CHANNEL &&
            DiagnosticsUrlSupport.isHlsUrl(targets.playbackUrl)
        ) {
            put(DiagnosticsStep.PLAYBACK, DiagnosticsStepStatus.QUEUED)
        }
    }

    /**
     * The keys are kept and only the values change, so the set of visible steps stays the same
     * across reruns.
     */
    private fun resetSteps(
        current: Map<DiagnosticsStep, DiagnosticsStepStatus>,
    ): Map<DiagnosticsStep, DiagnosticsStepStatus> =
        current.mapValues { DiagnosticsStepStatus.QUEUED }

    private fun updateStepProgress(progress: DiagnosticsProgress) {
        // The when maps each step to itself, and it covers every case so a new enum value breaks
        // the build here.
        val step = when (progress.step) {
            DiagnosticsStep.ORIGIN -> DiagnosticsStep.ORIGIN
            DiagnosticsStep.CDN -> DiagnosticsStep.CDN
            DiagnosticsStep.PLAYBACK -> DiagnosticsStep.PLAYBACK
        }
        // Only the "start" stage changes state; final statuses are set after the runner returns.
        if (progress.stage == "start") {
            _uiState.update {
                it.copy(stepStatuses = it.stepStatuses + (step to DiagnosticsStepStatus.RUNNING))
            }
        }
    }

    /**
     * A null playlist counts as ok: reachable with no playlist gives PASSED, while reachable with
     * playlist.ok false gives FAILED.
     */
    private fun stepStatusFor(result: HlsProbeResult?):
        DiagnosticsStepStatus {
        if (result == null) return DiagnosticsStepStatus.SKIPPED
        return if (result.reachable && result.playlist?.ok != false) {
            DiagnosticsStepStatus.PASSED
        } else {
            DiagnosticsStepStatus.FAILED
        }
    }

    /**
     * The CDN config is read from the channel config in channel mode and from the generic section
     * otherwise; a disabled or blank CDN is SKIPPED even if a result exists.
     */
    private fun cdnStepStatus(run: DiagnosticsRunResult): DiagnosticsStepStatus {
        val cdn = if (run.mode == DiagnosticsMode.CHANNEL) {
            run.channelConfig?.cdn
        } else {
            run.config.generic?.cdn
        }
        if (cdn == null || !cdn.enabled || cdn.url.isNullOrBlank()) {
            return DiagnosticsStepStatus.SKIPPED
        }
        return stepStatusFor(run.cdnResult)
    }

    /**
     * PASSED needs both a started player and no error, so a started probe that later errors is
     * FAILED.
     */
    private fun playbackStepStatus(result: PlaybackProbeResult):
        DiagnosticsStepStatus =
        if (result.started && result.error == null) DiagnosticsStepStatus.PASSED
        else DiagnosticsStepStatus.FAILED

    /**
     * Each create builds a fresh runner and repository from SharedManager.apiCall(), and the
     * unchecked cast assumes the requested class is DiagnosticsViewModel.
     */
    internal class Factory(
        private val action: DiagnosticsInitAction,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DiagnosticsViewModel(
                action = action,
                runner = DiagnosticsRunner(SharedManager.apiCall()),
                repository = DiagnosticsRepository(SharedManager.apiCall().service),
            ) as T
    }
}
