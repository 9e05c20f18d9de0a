package com.syveria.android.sdk.diagnostics.connection

/**
 * Stateless mapper; nothing is kept between builds.
 */
internal object DiagnosticsReportBuilder {

    /**
     * The channel id is sent only in CHANNEL mode and is dropped otherwise, even when given.
     * appVersion is filled from the device context, and playerName is always ExoPlayer.
     */
    fun build(
        mode: DiagnosticsMode,
        reason: String,
        channelId: Int?,
        config: DiagnosticsConfig,
        originResult: HlsProbeResult?,
        cdnResult: HlsProbeResult?,
        playbackResult: PlaybackProbeResult?,
        capabilities: DiagnosticsCapabilities,
        errors: List<DiagnosticsProbeError>,
        deviceContext: DiagnosticsDeviceContextData,
    ): DiagnosticsReportRequest = DiagnosticsReportRequest(
        mode = mode.slug,
        reason = reason,
        channelId = if (mode == DiagnosticsMode.CHANNEL) channelId else null,
        schemaVersion = config.schemaVersion,
        configVersion = config.configVersion,
        platform = deviceContext.platform,
        deviceModel = deviceContext.deviceModel,
        osVersion = deviceContext.osVersion,
        appVersion = deviceContext.appVersion,
        playerName = "ExoPlayer",
        playerVersion = deviceContext.playerVersion,
        capabilities = capabilities,
        originResult = originResult,
        cdnResult = cdnResult,
        playbackResult = playbackResult,
        networkInfo = deviceContext.networkInfo,
        errors = errors,
    )
}
