/*
 * Reads and writes DiagnosticsThroughputTestConfig as a JSON object with keys "enabled" and
 * "duration_ms", passing each value to an adapter obtained from the given Moshi. fromJson skips
 * unknown keys, rejects null values and records which keys were present in a bitmask. If both keys
 * appeared, it calls the public constructor. Otherwise it calls the Kotlin default-argument
 * constructor, looked up by reflection and cached in constructorRef, so missing fields get their
 * declared defaults.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DiagnosticsThroughputTestConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsThroughputTestConfig>() {

    /**
     * selectName returns the index into this list, 0 for enabled and 1 for duration_ms, or -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "duration_ms")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "durationMs")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsThroughputTestConfig>? = null

    override fun toString(): String {
        // 53 is exactly the length of the result: 21 + 31 + 1 characters.
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("DiagnosticsThroughputTestConfig").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DiagnosticsThroughputTestConfig {
        // These are placeholders only: when a key is absent its mask bit stays set, and the
        // constructor replaces the value with the declared default.
        var enabled: Boolean? = false
        var durationMs: Long? = 0L
        // Each cleared bit marks a field that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                            "enabled",
                            reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    durationMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMs",
                        "duration_ms",
                        reader)
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are both cleared, so both fields came from JSON; for
        // example, {"enabled":false} leaves mask at -2 and takes the else branch, where durationMs
        // becomes 8000.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return DiagnosticsThroughputTestConfig(
                enabled = enabled as Boolean,
                durationMs = durationMs as Long
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                DiagnosticsThroughputTestConfig::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            return localConstructor.newInstance(
                enabled, durationMs, mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsThroughputTestConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("duration_ms")
        longAdapter.toJson(writer, value_.durationMs)
        writer.endObject()
    }
}
