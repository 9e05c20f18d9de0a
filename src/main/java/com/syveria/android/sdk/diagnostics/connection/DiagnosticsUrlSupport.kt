package com.syveria.android.sdk.diagnostics.connection

/**
 * Decides whether diagnostics can run, and which source URLs can be probed.
 */
object DiagnosticsUrlSupport {

    fun isHlsUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val lower = url.lowercase()
        // Case-insensitive substring match anywhere in the URL, so a query string or path segment
        // containing ".hls" also counts.
        return lower.contains(".m3u8") || lower.contains(".hls")
    }

    fun canRunDiagnostics(targets: DiagnosticsRunner.ResolvedDiagnosticsTargets): Boolean {
        // Disabled sources are dropped; only CHANNEL mode also accepts the playback URL.
        val origin = targets.origin?.takeIf { it.enabled }
        val cdn = targets.cdn?.takeIf { it.enabled }
        return when (targets.mode) {
            DiagnosticsMode.GENERIC -> isHlsUrl(origin?.url) || isHlsUrl(cdn?.url)
            DiagnosticsMode.CHANNEL ->
                isHlsUrl(origin?.url) || isHlsUrl(cdn?.url) || isHlsUrl(targets.playbackUrl)
        }
    }

    /** Whether the source is enabled and has an HLS URL. */
    fun isProbeableSource(config: DiagnosticsSourceConfig?): Boolean =
        config?.enabled == true &&
            !config.url.isNullOrBlank() &&
            isHlsUrl(config.url)

    /** URL for the playback test: the CDN source if probeable, otherwise the origin. */
    fun channelPlaybackTestUrl(
        origin: DiagnosticsSourceConfig?,
        cdn: DiagnosticsSourceConfig?,
    ): String? = when {
        // The assertion holds because isProbeableSource is true only for a non-null config.
        isProbeableSource(cdn) -> cdn!!.url
        isProbeableSource(origin) -> origin!!.url
        else -> null
    }
}
