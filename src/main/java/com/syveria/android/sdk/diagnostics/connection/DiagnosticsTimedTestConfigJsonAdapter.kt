/*
 * Reads and writes DiagnosticsTimedTestConfig as a JSON object with keys "enabled" and
 * "timeout_ms", passing each value to an adapter obtained from the given Moshi. fromJson skips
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

class DiagnosticsTimedTestConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsTimedTestConfig>() {

    /**
     * selectName returns the index into this list, 0 for enabled and 1 for timeout_ms, or -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "timeout_ms")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeoutMs")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsTimedTestConfig>? = null

    override fun toString(): String {
        // 48 is exactly the length of the result: 21 + 26 + 1 characters.
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("DiagnosticsTimedTestConfig").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DiagnosticsTimedTestConfig {
        // These are placeholders only: when a key is absent its mask bit stays set, and the
        // constructor replaces the value with the declared default.
        var enabled: Boolean? = false
        var timeoutMs: Long? = 0L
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
                    timeoutMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeoutMs",
                        "timeout_ms",
                        reader)
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are both cleared, so both fields came from JSON; for
        // example, {"timeout_ms":500} leaves mask at -3 and takes the else branch, where enabled
        // becomes true.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return DiagnosticsTimedTestConfig(
                enabled = enabled as Boolean,
                timeoutMs = timeoutMs as Long
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                DiagnosticsTimedTestConfig::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            return localConstructor.newInstance(
                enabled, timeoutMs, mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsTimedTestConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("timeout_ms")
        longAdapter.toJson(writer, value_.timeoutMs)
        writer.endObject()
    }
}
