/*
 * Probes an HLS stream by fetching its playlist and then a bounded number of media segments,
 * timing each request and collecting structured errors instead of throwing. probeHlsSource drives
 * the sequence: it fetches the given playlist, follows a master playlist to one variant, and
 * fetches segments listed in the media playlist. It also derives throughput and latency ratings
 * and a single reachable flag. Every HTTP call goes through fetchWithTiming on a lazily built
 * client whose interceptor adds auth headers only when a request shares scheme, host and port with
 * the URL the probe started from.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.OkHttpClientManager
import com.syveria.android.sdk.utils.StoreKey
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * HLS source probe (manifest + optional segments).
 */
class HlsProbe {

    /**
     * Runs entirely on Dispatchers.IO because fetchWithTiming makes blocking OkHttp calls, and
     * each step is announced through onProgress before it starts.
     */
    suspend fun probeHlsSource(
        url: String,
        source: String,
        tests: DiagnosticsTestsConfig?,
        thresholds: DiagnosticsThresholdsConfig?,
        onProgress: ((source: String, step: String) -> Unit)? = null
    ): HlsProbeResult = withContext(Dispatchers.IO) {
        // Non-HLS URLs return at once with a NOT_HLS error, and no request is made.
        if (!DiagnosticsUrlSupport.isHlsUrl(url)) {
            return@withContext HlsProbeResult(
                source = source,
                reachable = false,
                playlist = HlsProbePlaylistResult(false),
                segments = null,
                throughput = null,
                latencyMs = null,
                errors = listOf(
                    DiagnosticsProbeError(
                        stage = "playlist",
                        source = source,
                        code = "NOT_HLS",
                        message = "URL is not an HLS playlist"
                    )
                )
            )
        }

        val errors = mutableListOf<DiagnosticsProbeError>()
        // Missing config falls back to 10 s timeouts and 8 segments, and each step runs unless its
        // enabled flag is explicitly false, so a null tests object enables both.
        val playlistTimeoutMs = tests?.playlist?.timeoutMs ?: 10_000L
        val segmentTimeoutMs = tests?.segments?.timeoutMs ?: 10_000L
        val segmentCount = tests?.segments?.count ?: 8
        val playlistEnabled = tests?.playlist?.enabled != false
        val segmentsEnabled = tests?.segments?.enabled != false

        onProgress?.invoke(source, "playlist")

        var playlistResult = HlsProbePlaylistResult(false)
        var playlistUrl = url
        var playlistBodyText: String? = null

        if (playlistEnabled) {
            // The three-argument-less overload uses url as its own origin, so this request is
            // eligible for auth headers.
            val playlistFetch = fetchWithTiming(url, playlistTimeoutMs)
            playlistResult = HlsProbePlaylistResult(
                ok = playlistFetch.ok,
                httpStatus = playlistFetch.httpStatus,
                durationMs = playlistFetch.durationMs,
                ttfbMs = playlistFetch.ttfbMs,
                sizeBytes = playlistFetch.sizeBytes
            )
            // A failed playlist fetch ends the probe early with unreachable status, but still
            // reports the measured TTFB as latency.
            if (!playlistFetch.ok) {
                errors.add(
                    DiagnosticsProbeError(
                        stage = "playlist",
                        source = source,
                        code = playlistFetch.error ?: "HTTP_ERROR",
                        httpStatus = playlistFetch.httpStatus,
                        message = "Playlist request failed"
                    )
                )
                return@withContext HlsProbeResult(
                    source = source,
                    reachable = false,
                    playlist = playlistResult,
                    segments = null,
                    throughput = null,
                    latencyMs = playlistFetch.ttfbMs,
                    errors = errors
                )
            }

            playlistBodyText = playlistFetch.bodyText
            val lines = HlsProbeParser.parseM3u8Lines(playlistBodyText.orEmpty())
            // For a master playlist, only the chosen variant is probed, and segment URLs are never
            // read from the master body.
            if (HlsProbeParser.isMasterPlaylist(lines)) {
                val variantUrl = HlsProbeParser.pickVariantUrl(lines, url)
                if (variantUrl == null) {
                    errors.add(
                        DiagnosticsProbeError(
                            stage = "playlist",
                            source = source,
                            code = "PARSE_ERROR",
                            message = "Master playlist has no variant"
                        )
                    )
                    // The master fetch itself succeeded, but the result is forced to ok = false
                    // because there is nothing further to probe.
                    return@withContext HlsProbeResult(
                        source = source,
                        reachable = false,
                        playlist = playlistResult.copy(ok = false),
                        segments = null,
                        throughput = null,
                        latencyMs = playlistFetch.ttfbMs,
                        errors = errors
                    )
                }
                playlistUrl = variantUrl
                // Clearing the body makes the segment stage fetch the variant's media playlist
                // instead of parsing the master.
                playlistBodyText = null
            }
        }

        val segmentUrls = mutableListOf<String>()
        val segmentDurations = mutableListOf<Long>()
        var segmentsOk = 0
        var segmentsFailed = 0
        val mbpsSamples = mutableListOf<Double>()
        var segmentsResult: HlsProbeSegmentsResult? = null

        if (segmentsEnabled) {
            onProgress?.invoke(source, "segments")
            // The body is null here when the playlist step was disabled or the input was a master
            // playlist. The original url is passed as origin, so a variant on another host gets no
            // auth headers.
            if (playlistBodyText == null) {
                val mediaFetch = fetchWithTiming(playlistUrl, playlistTimeoutMs, url)
                if (!mediaFetch.ok) {
                    errors.add(
                        DiagnosticsProbeError(
                            stage = "playlist",
                            source = source,
                            code = mediaFetch.error ?: "HTTP_ERROR",
                            httpStatus = mediaFetch.httpStatus,
                            message = "Media playlist request failed"
                        )
                    )
                } else {
                    playlistBodyText = mediaFetch.bodyText
                    // With the playlist step disabled, playlistResult would otherwise stay ok =
                    // false and make the probe unreachable, so a successful media fetch marks it
                    // ok.
                    if (!playlistEnabled) playlistResult = playlistResult.copy(ok = true)
                }
            }

            val body = playlistBodyText
            if (body != null) {
                val parsed = HlsProbeParser.extractSegmentUrls(HlsProbeParser.parseM3u8Lines(body), playlistUrl)

                // Only the first segmentCount entries in playlist order are fetched, e.g. 8 of a
                // 30-segment playlist.
                val slice = parsed.take(segmentCount)
                segmentUrls.addAll(slice)

                // Segments are fetched one after another, so each duration reflects a single
                // transfer without contention from the others.
                for (segUrl in segmentUrls) {
                    val segFetch = fetchWithTiming(segUrl, segmentTimeoutMs, url)
                    segmentDurations.add(segFetch.durationMs)
                    // A successful response with an empty body is treated as a failure, which also
                    // keeps a zero-byte sample out of the throughput figures.
                    if (segFetch.ok && segFetch.sizeBytes > 0) {
                        segmentsOk++
                        val mbps = HlsProbeParser.mbpsFromBytes(segFetch.sizeBytes, segFetch.durationMs.toDouble() / 1000.0)
                        if (mbps != null) mbpsSamples.add(mbps)
                    } else {
                        segmentsFailed++
                        errors.add(
                            DiagnosticsProbeError(
                                stage = "segment",
                                source = source,
                                code = segFetch.error ?: "HTTP_ERROR",
                                httpStatus = segFetch.httpStatus,
                                message = "Segment request failed"
                            )
                        )
                    }
                }

                // Durations include failed and timed-out fetches, because every fetch is added to
                // segmentDurations before its outcome is checked.
                segmentsResult = HlsProbeSegmentsResult(
                    tested = segmentUrls.size,
                    successful = segmentsOk,
                    failed = segmentsFailed,
                    avgDurationMs = HlsProbeParser.avg(segmentDurations),
                    minDurationMs = HlsProbeParser.min(segmentDurations),
                    maxDurationMs = HlsProbeParser.max(segmentDurations)
                )
            }
        }

        // Throughput exists only when at least one segment produced a rate. The rating uses the
        // unrounded average, while the reported values are rounded.
        val throughputResult = if (mbpsSamples.isNotEmpty()) {
            val avg = mbpsSamples.average()
            HlsProbeThroughputResult(
                avgMbps = HlsProbeParser.roundMbps(avg),
                minMbps = HlsProbeParser.roundMbps(mbpsSamples.minOrNull()),
                maxMbps = HlsProbeParser.roundMbps(mbpsSamples.maxOrNull()),
                rating = DiagnosticsClassifier.classifyThroughput(avg, thresholds?.throughputMbps)
            )
        } else {
            null
        }

        // Reachable requires a good playlist and zero failed segments. A missing segments result,
        // such as a disabled step or no media body, does not count against it.
        val totalOk = playlistResult.ok && (segmentsResult == null || segmentsResult.failed == 0)
        val ttfbMs = playlistResult.ttfbMs
        // Latency comes only from the first playlist fetch's TTFB; media playlist and segment
        // timings are not used for it.
        val latencyLevel =
            DiagnosticsClassifier.classifyLatency(playlistResult.ttfbMs, thresholds?.latencyMs)

        return@withContext HlsProbeResult(
            source = source,
            reachable = totalOk,
            playlist = playlistResult,
            segments = segmentsResult,
            throughput = throughputResult,
            latencyMs = ttfbMs,
            latencyRating = latencyLevel,
            errors = errors
        )
    }

    /**
     * Treating the URL as its own origin means the interceptor always attaches auth headers to
     * these requests.
     */
    private fun fetchWithTiming(url: String, timeoutMs: Long): TimedFetchResult =
        fetchWithTiming(url, timeoutMs, url)

    /**
     * HttpUrl reports the effective port, so an explicit :443 on https matches an implicit one.
     */
    private fun isSameOrigin(origin: HttpUrl, target: HttpUrl): Boolean =
        origin.scheme == target.scheme &&
            origin.host.equals(target.host, ignoreCase = true) &&
            origin.port == target.port

    /**
     * A per-call client is derived so that connect, read and whole-call timeouts all equal
     * timeoutMs, while it still shares the base client's interceptors.
     */
    private fun fetchWithTiming(url: String, timeoutMs: Long, originUrl: String): TimedFetchResult {
        val started = System.nanoTime()
        val requestClient = client.newBuilder()
            .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .build()

        // FORCE_NETWORK bypasses any HTTP cache so the timings measure the network. The origin
        // travels as a request tag, and an unparsable origin becomes a null tag, which the
        // interceptor treats as "no auth".
        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .tag(HttpUrl::class.java, originUrl.toHttpUrlOrNull())
            .build()

        return try {
            requestClient.newCall(request).execute().use { response ->
                val ttfb = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)
                val bodyBytes = response.body?.bytes() ?: ByteArray(0)
                val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)
                TimedFetchResult(
                    ok = response.isSuccessful,
                    httpStatus = response.code,
                    ttfbMs = ttfb,
                    durationMs = duration,
                    sizeBytes = bodyBytes.size.toLong(),
                    bodyText = String(bodyBytes, Charsets.UTF_8),
                    error = if (response.isSuccessful) null else "HTTP_ERROR"
                )
            }
        } catch (e: InterruptedIOException) {
            val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)
            TimedFetchResult(
                ok = false,
                httpStatus = 0,
                ttfbMs = duration,
                durationMs = duration,
                sizeBytes = 0L,
                bodyText = null,
                error = "TIMEOUT"
            )
        } catch (e: Exception) {
            val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started)
            TimedFetchResult(
                ok = false,
                httpStatus = null,
                ttfbMs = duration,
                durationMs = duration,
                sizeBytes = 0L,
                bodyText = null,
                error = e.message ?: "FETCH_ERROR"
            )
        }
    }

    /**
     * Carries both timings, the size and the decoded body so that callers can build their results
     * without touching the OkHttp response after it is closed.
     */
    private data class TimedFetchResult(
        val ok: Boolean,
        val httpStatus: Int?,
        val ttfbMs: Long,
        val durationMs: Long,
        val sizeBytes: Long,
        val bodyText: String?,
        val error: String?
    )

    /**
     * Evaluated once per HlsProbe instance, on the first same-origin request, so later changes to
     * the channel configuration or token are not seen. The plain-token flag is checked before the
     * bearer flag and wins if both are set.
     */
    private val authHeaders: Map<String, String> by lazy {
        when {
            SharedManager.local.channelConfiguration.headerPlainToken ->
                mapOf("authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString())
            SharedManager.local.channelConfiguration.headerBearerToken ->
                mapOf("Authorization" to SharedManager.authenticationToken())
            else -> emptyMap()
        }
    }

    /**
     * Built lazily on top of the shared OkHttp client, so its pools and existing interceptors are
     * reused and only the auth interceptor is added.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClientManager.okHttpClient.newBuilder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val origin = request.tag(HttpUrl::class.java)
                    // Untagged and cross-origin requests pass through unchanged, which keeps
                    // tokens off segment or variant hosts that differ from the probed URL.
                    if (origin == null || !isSameOrigin(origin, request.url)) {
                        return chain.proceed(request)
                    }
                    val builder = request.newBuilder()
                    // addHeader appends rather than replaces, so an Authorization header already
                    // set by the base client would remain alongside this one.
                    for ((k, v) in authHeaders) {
                        builder.addHeader(k, v)
                    }
                    return chain.proceed(builder.build())
                }
            })
            .build()
    }

}
