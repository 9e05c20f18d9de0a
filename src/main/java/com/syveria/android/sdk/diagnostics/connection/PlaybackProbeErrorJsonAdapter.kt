/*
 * Decodes and encodes PlaybackProbeError for Moshi. fromJson records which of code and message
 * appeared in a bitmask. It calls the primary constructor when both appeared and a cached Kotlin
 * defaults constructor otherwise. toJson always writes both keys.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class PlaybackProbeErrorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaybackProbeError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "code",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "message",
        )

    @Volatile
    private var constructorRef: Constructor<PlaybackProbeError>? = null

    /**
     * 40 is the exact length: 21 prefix characters plus 19 for the class name and closing
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PlaybackProbeError)")
    }

    override fun fromJson(reader: JsonReader): PlaybackProbeError {
        // Typed Int? so the adapter's result can be null-checked below; it starts at 0, the same
        // as code's declared default.
        var code: Int? = 0
        var message: String? = null
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = intAdapter.fromJson(reader)
                    // code is a non-null Int, so a null from intAdapter becomes
                    // Util.unexpectedNull's exception, which names both the property and the JSON
                    // key.
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    mask0 = mask0 and -2
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 and -2 and -3, meaning both keys were seen, which also guarantees code!! is
        // non-null. With only message present the mask stays -3, so bit 0 is set and code takes
        // its default of 0.
        if (mask0 == -4) {
            return PlaybackProbeError(
                code = code!!,
                message = message,
            )
        } else {
            // The parameter types match Kotlin's defaults constructor: int, String, the mask as
            // int, and a marker argument that is passed as null.
            val localConstructor: Constructor<PlaybackProbeError> = this.constructorRef ?:
                PlaybackProbeError::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
            return localConstructor.newInstance(
                code,
                message,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to write nulls.
     */
    override fun toJson(writer: JsonWriter, value_: PlaybackProbeError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
