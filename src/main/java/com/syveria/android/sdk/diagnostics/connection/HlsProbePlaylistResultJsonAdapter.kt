/*
 * Converts HlsProbePlaylistResult to and from JSON with Moshi. fromJson accepts fields in any
 * order, skips unknown names, and records in a bit mask which of the five fields appeared. When
 * all five appear it calls the constructor directly; otherwise it calls the defaults constructor
 * by reflection, so missing fields take their declared defaults. toJson always writes all five
 * names, including null values.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HlsProbePlaylistResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HlsProbePlaylistResult>() {
    /**
     * The order of names here fixes the indexes that selectName returns: 0 for ok through 4 for
     * size_bytes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "http_status",
        "duration_ms", "ttfb_ms", "size_bytes")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "ok")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "httpStatus")

    /**
     * This one adapter serves durationMs, ttfbMs and sizeBytes alike.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "durationMs")

    @Volatile
    private var constructorRef: Constructor<HlsProbePlaylistResult>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HlsProbePlaylistResult").append(')')
    }

    override fun fromJson(reader: JsonReader): HlsProbePlaylistResult {
        var ok: Boolean? = false
        var httpStatus: Int? = null
        var durationMs: Long? = null
        var ttfbMs: Long? = null
        var sizeBytes: Long? = null
        // Every bit starts set, and bit n is cleared when field n is read, so a bit still set
        // means that field uses its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for ok is rejected, while the other four fields accept
                    // null.
                    ok = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    httpStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    durationMs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    ttfbMs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    sizeBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the five low bits cleared, meaning all fields were present. For
        // example, a body with only ok and http_status leaves mask0 = 0xfffffffc, so the defaults
        // path runs.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are provided, allocate directly.
            return HlsProbePlaylistResult(
                ok = ok!!,
                httpStatus = httpStatus,
                durationMs = durationMs,
                ttfbMs = ttfbMs,
                sizeBytes = sizeBytes
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor with a mask and a null
            // DefaultConstructorMarker
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<HlsProbePlaylistResult> =
                this.constructorRef ?:
                        HlsProbePlaylistResult::class.java.getDeclaredConstructor(
                            Boolean::class.javaPrimitiveType, Integer::class.java, Long::class.javaObjectType,
                            Long::class.javaObjectType, Long::class.javaObjectType, Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { this.constructorRef = it }
            // The trailing Int and null are the mask and marker that the defaults constructor
            // expects; each set bit makes it substitute that field's default.
            return localConstructor.newInstance(
                ok,
                httpStatus,
                durationMs,
                ttfbMs,
                sizeBytes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HlsProbePlaylistResult?) {
        // This adapter never writes a JSON null itself, so callers needing nullable output must
        // wrap it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("http_status")
        nullableIntAdapter.toJson(writer, value_.httpStatus)
        writer.name("duration_ms")
        nullableLongAdapter.toJson(writer, value_.durationMs)
        writer.name("ttfb_ms")
        nullableLongAdapter.toJson(writer, value_.ttfbMs)
        writer.name("size_bytes")
        nullableLongAdapter.toJson(writer, value_.sizeBytes)
        writer.endObject()
    }
}
