package com.syveria.android.sdk.diagnostics.connection

/**
 * Stateless mapper; nothing is kept between builds.
 */
internal object DiagnosticsReportBuilder {

    /**
     * The channel id is sent only in CHANNEL mode and is dropped otherwise, even when given.
     * sdkVersion is filled from the device context's appVersion, and playerType is always
     * ExoPlayer.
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
        appChannelId = if (mode == DiagnosticsMode.CHANNEL) channelId else null,
        schemaVersion = config.schemaVersion,
        diagnosticsConfigVersion = config.configVersion,
        platform = deviceContext.platform,
        deviceModel = deviceContext.deviceModel,
        osVersion = deviceContext.osVersion,
        sdkVersion = deviceContext.appVersion,
        playerType = "ExoPlayer",
        playerVersion = deviceContext.playerVersion,
        capabilities = capabilities,
        origin = originResult,
        cdn = cdnResult,
        playback = playbackResult,
        network = deviceContext.networkInfo,
        errors = errors,
    )
}
