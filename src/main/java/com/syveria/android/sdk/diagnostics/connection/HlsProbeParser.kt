/*
 * Parses HLS playlist text for a connection probe and summarizes its measurements. parseM3u8Lines
 * yields trimmed non-empty lines, and the other list functions take that list. URIs are resolved
 * against the playlist URL, and byte counts over seconds become megabits per second, rounded to
 * one decimal. No state is kept between calls.
 */
package com.syveria.android.sdk.diagnostics.connection

import java.net.URL
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object HlsProbeParser {
    fun parseM3u8Lines(text: String): List<String> =
        text.split('\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    fun isMasterPlaylist(lines: List<String>): Boolean =
        lines.any { it.startsWith("#EXT-X-STREAM-INF") }

    fun pickVariantUrl(lines: List<String>, baseUrl: String): String? {
        for (i in lines.indices) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                val next = lines.getOrNull(i + 1)
                // If the next line is a tag, this stream-info entry has no URI and the loop moves
                // on to later stream-info tags.
                if (next != null && !next.startsWith("#")) {
                    return resolveUrl(baseUrl, next)
                }
            }
        }
        return null
    }

    fun extractSegmentUrls(lines: List<String>, baseUrl: String): List<String> =
        lines.filter { !it.startsWith("#") }.map { resolveUrl(baseUrl, it) }

    fun resolveUrl(base: String, relative: String): String =
        try {
            URL(URL(base), relative).toString()
        } catch (_: Exception) {
            // When either URL is malformed, the relative text comes back unchanged instead of the
            // call failing.
            relative
        }

    fun mbpsFromBytes(bytes: Long, seconds: Double): Double? {
        if (seconds <= 0) return null
        // For example, 2,500,000 bytes over 2.0 s is 20,000,000 bits / 2 = 10.0 Mbps; zero or
        // negative time returns null above.
        return (bytes * 8.0 / seconds) / 1_000_000.0
    }

    fun roundMbps(value: Double?): Double? =
        value?.let { (it * 10).roundToInt() / 10.0 }

    fun avg(nums: List<Long?>): Long? {
        val vals = nums.filterNotNull()
        if (vals.isEmpty()) return null
        // Nulls are ignored and the mean is rounded: [10, null, 15] averages 12.5, which rounds to
        // 13.
        return (vals.sum().toDouble() / vals.size).roundToLong()
    }

    fun min(nums: List<Long?>): Long? = nums.filterNotNull().minOrNull()

    fun max(nums: List<Long?>): Long? = nums.filterNotNull().maxOrNull()
}
