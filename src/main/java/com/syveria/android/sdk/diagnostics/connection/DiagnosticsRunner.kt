/*
 * Runs connection diagnostics against a stream's origin and CDN playlists. It works in generic
 * mode when no channel id is given and in channel mode otherwise. First it resolves which sources
 * to probe, fetching configs through the repository's flows unless the caller passed them in. It
 * stops early with a disabled result when the config turns the feature off. Otherwise it probes
 * origin then CDN one after the other through HlsProbe, forwarding stage progress, and merges
 * their errors and a classifier verdict into one result. A separate playback test can later be
 * folded in with attachPlaybackResult, which takes a result that runDiagnostics returned.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import kotlinx.coroutines.flow.first

/**
 * Orchestrates a diagnostics run: resolves targets, probes origin/CDN playlists, and classifies the outcome.
 */
class DiagnosticsRunner(
    private val repository: CasOmsNetworkRepository,
    private val hlsProbe: HlsProbe = HlsProbe()
) {
    /**
     * Target set for one run; in generic mode the channel fields and playbackUrl are always null.
     */
    data class ResolvedDiagnosticsTargets(
        val mode: DiagnosticsMode,
        val config: DiagnosticsConfig,
        val channelConfig: ChannelDiagnosticsResponse?,
        val channelId: Int?,
        val channelName: String?,
        val origin: DiagnosticsSourceConfig?,
        val cdn: DiagnosticsSourceConfig?,
        val playbackUrl: String?
    )

    /**
     * Resolves which origin/CDN URLs should be probed for the current diagnostics mode.
     *
     * Generic mode reads [DiagnosticsConfig.generic]; channel mode uses per-channel overrides.
     *
     * @param channelId When non-null, selects channel mode; the channel config is fetched unless supplied.
     * @param genericConfig Optional pre-fetched config to avoid a duplicate network call.
     * @param channelConfig Optional pre-fetched channel config.
     */
    suspend fun resolveDiagnosticsTargets(
        channelId: String?,
        genericConfig: DiagnosticsConfig? = null,
        channelConfig: ChannelDiagnosticsResponse? = null
    ): ResolvedDiagnosticsTargets {
        /**
         * The shared config is loaded in both modes, because the run reads its enabled flag, tests
         * and thresholds even for a channel; passing genericConfig skips this network call.
         */
        val config = genericConfig ?: fetchConfig()

        // Generic mode has no per-channel overrides — origin/CDN live on the shared config.
        if (channelId == null) {
            return ResolvedDiagnosticsTargets(
                mode = DiagnosticsMode.GENERIC,
                config = config,
                channelConfig = null,
                channelId = null,
                channelName = null,
                origin = config.generic?.origin,
                cdn = config.generic?.cdn,
                playbackUrl = null
            )
        }

        /**
         * A fetch failure here surfaces as a DiagnosticsException thrown from
         * fetchChannelDiagnostics, so no partial targets are returned.
         */
        val resolvedChannelConfig = channelConfig ?: fetchChannelDiagnostics(channelId)
        val info = resolvedChannelConfig.channel

        /**
         * When the response has no channel info, the id falls back to parsing the argument, so
         * "42" gives 42 and "abc" gives null; the playback URL is derived from the origin and CDN
         * sources together.
         */
        return ResolvedDiagnosticsTargets(
            mode = DiagnosticsMode.CHANNEL,
            config = config,
            channelConfig = resolvedChannelConfig,
            channelId = info?.id ?: channelId.toIntOrNull(),
            channelName = info?.channelName,
            origin = resolvedChannelConfig.origin,
            cdn = resolvedChannelConfig.cdn,
            playbackUrl = DiagnosticsUrlSupport.channelPlaybackTestUrl(
                resolvedChannelConfig.origin,
                resolvedChannelConfig.cdn
            )
        )
    }

    /**
     * Runs origin/CDN HLS probes and reports progress through [onProgress] as each step runs.
     */
    suspend fun runDiagnostics(
        channelId: String? = null,
        genericConfig: DiagnosticsConfig? = null,
        channelConfig: ChannelDiagnosticsResponse? = null,
        onProgress: ((DiagnosticsProgress) -> Unit)? = null
    ): DiagnosticsRunResult {
        val targets = resolveDiagnosticsTargets(channelId, genericConfig, channelConfig)
        val config = targets.config
        val mode = targets.mode

        // Checked after target resolution, so in channel mode the channel config has already been
        // fetched even when the run ends up disabled.
        if (!config.enabled) {
            return disabledResult(targets, "Diagnostics are not available on this service.")
        }

        // Only generic mode checks this flag, and comparing with false means a missing generic
        // section does not disable the run.
        if (mode == DiagnosticsMode.GENERIC && config.generic?.enabled == false) {
            return disabledResult(targets, "Connection diagnostics are not enabled.")
        }

        val tests = config.tests
        val thresholds = config.thresholds

        // Probe each configured playlist URL in origin-then-CDN order, skipping sources that can't be probed.
        var originResult: HlsProbeResult? = null
        var cdnResult: HlsProbeResult? = null

        if (DiagnosticsUrlSupport.isProbeableSource(targets.origin)) {
            // The two non-null assertions rely on isProbeableSource accepting only a source that
            // has a url; a source it accepted without one would throw here.
            val url = targets.origin!!.url!!
            onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.ORIGIN, "start"))
            // The probe's first callback argument is ignored and each stage string is reported
            // under the ORIGIN step, so listeners see "start", the probe's stages, then "done"
            // carrying the result.
            originResult = hlsProbe.probeHlsSource(url, "origin", tests, thresholds) { _, stage ->
                onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.ORIGIN, stage))
            }
            onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.ORIGIN, "done", originResult))
        }

        // The CDN probe starts only after the origin probe has finished, and a skipped source
        // leaves its result null for the classifier.
        if (DiagnosticsUrlSupport.isProbeableSource(targets.cdn)) {
            val url = targets.cdn!!.url!!
            onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.CDN, "start"))
            cdnResult = hlsProbe.probeHlsSource(url, "cdn", tests, thresholds) { _, stage ->
                onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.CDN, stage))
            }
            onProgress?.invoke(DiagnosticsProgress(DiagnosticsStep.CDN, "done", cdnResult))
        }

        // Errors keep origin-then-CDN order, and null results for skipped sources contribute
        // nothing.
        val errors = collectErrors(originResult, cdnResult)
        // No playback result exists yet, so this verdict covers only the playlist probes.
        val verdict = DiagnosticsClassifier.buildOverallVerdict(
            originResult = originResult,
            cdnResult = cdnResult,
            playbackResult = null,
            mode = mode,
            channelName = targets.channelName
        )

        return DiagnosticsRunResult(
            mode = mode,
            config = config,
            channelConfig = targets.channelConfig,
            channelId = targets.channelId,
            channelName = targets.channelName,
            playbackUrl = targets.playbackUrl,
            disabled = false,
            originResult = originResult,
            cdnResult = cdnResult,
            playbackResult = null,
            errors = errors,
            verdict = verdict
        )
    }

    /** Re-runs verdict classification after a playback test completes. */
    fun attachPlaybackResult(
        runResult: DiagnosticsRunResult,
        playbackResult: PlaybackProbeResult?
    ): DiagnosticsRunResult {
        // Reuses the stored origin and CDN results without probing again, and copy keeps every
        // other field of the run unchanged.
        val verdict = DiagnosticsClassifier.buildOverallVerdict(
            originResult = runResult.originResult,
            cdnResult = runResult.cdnResult,
            playbackResult = playbackResult,
            mode = runResult.mode,
            channelName = runResult.channelName
        )
        return runResult.copy(playbackResult = playbackResult, verdict = verdict)
    }

    private suspend fun fetchConfig(): DiagnosticsConfig {
        // Discard the Loading emission so first() waits for Success or Error only.
        val result = repository.diagnosticsConfig().first { it !is APIResponse.Loading }
        // The Loading branch is only there to make the when exhaustive, since first already
        // skipped Loading values; if the flow completes without any other value, first throws
        // NoSuchElementException instead.
        return when (result) {
            is APIResponse.Success -> result.data
            is APIResponse.Error -> throw DiagnosticsException(
                result.error.message ?: "Failed to load diagnostics config"
            )
            is APIResponse.Loading -> throw DiagnosticsException("Failed to load diagnostics config")
        }
    }

    /**
     * Same pattern as fetchConfig: wait past Loading, unwrap Success and turn Error into a
     * DiagnosticsException with a fallback message.
     */
    private suspend fun fetchChannelDiagnostics(channelId: String): ChannelDiagnosticsResponse {
        val result = repository.channelDiagnostics(channelId).first { it !is APIResponse.Loading }
        return when (result) {
            is APIResponse.Success -> result.data
            is APIResponse.Error -> throw DiagnosticsException(
                result.error.message ?: "Failed to load channel diagnostics"
            )
            is APIResponse.Loading -> throw DiagnosticsException("Failed to load channel diagnostics")
        }
    }

    /**
     * A disabled result carries no probe results or errors, and its verdict has status "disabled"
     * with an empty rating and the given message.
     */
    private fun disabledResult(
        targets: ResolvedDiagnosticsTargets,
        message: String
    ) = DiagnosticsRunResult(
        mode = targets.mode,
        config = targets.config,
        channelConfig = targets.channelConfig,
        channelId = targets.channelId,
        channelName = targets.channelName,
        playbackUrl = targets.playbackUrl,
        disabled = true,
        originResult = null,
        cdnResult = null,
        playbackResult = null,
        errors = emptyList(),
        verdict = DiagnosticsVerdict(
            status = "disabled",
            rating = "",
            message = message
        )
    )

    /**
     * Takes nullable varargs so callers can pass a result for a skipped source as null without
     * checking it first.
     */
    private fun collectErrors(vararg results: HlsProbeResult?): List<DiagnosticsProbeError> =
        results.filterNotNull().flatMap { it.errors }
}
