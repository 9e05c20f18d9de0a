/*
 * Converts between JSON strings and Date for Moshi, trying ISO-8601 first and then a list of fixed
 * UTC patterns. JSON null, blank strings, unparsable text and read errors all give null instead of
 * failing, and writing uses the first pattern.
 */
package com.syveria.android.sdk.network.factory

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class MoshiDateAdapterFactory : JsonAdapter<Date>() {

    /**
     * Every pattern parses and formats in UTC, so a literal 'Z' in a pattern matches that zone.
     */
    private val dateFormats: List<SimpleDateFormat> = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX"
    ).map { pattern ->
        SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        return try {
            val dateString: String? = if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull<Date>()
                null
            } else {
                reader.nextString()
            }

            dateString?.takeIf { it.isNotBlank() }?.let { parseFlexible(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun parseFlexible(value: String): Date? {
        try {
            return Date.from(Instant.parse(value))
        } catch (ignored: Exception) {
            // Not ISO-8601 as Instant expects; fall back to the explicit patterns.
        }

        for (fmt in dateFormats) {
            // SimpleDateFormat keeps mutable state, so each shared instance is locked while it
            // parses.
            synchronized(fmt) {
                // With a ParsePosition, a mismatch returns null instead of throwing, so the loop
                // moves on to the next pattern and the first match wins.
                fmt.parse(value, ParsePosition(0))?.let { return it }
            }
        }
        return null
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        value?.let {
            synchronized(dateFormats.first()) {
                writer.value(dateFormats.first().format(it))
            }
        } ?: writer.nullValue()
    }
}
