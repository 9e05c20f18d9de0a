/*
 * Converts PlaybackProbeResult to and from a JSON object with snake_case keys using Moshi. Reading
 * walks the object once. Each known key goes to a delegate adapter for its type and clears one bit
 * of a mask. The mask then picks either the primary constructor or the Kotlin defaults
 * constructor, which is found by reflection and cached. Writing emits all six keys in a fixed
 * order from the value's properties.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Delegate adapters are resolved from the given Moshi once, at construction, and the two
 * PlaybackProbeError fields share one.
 */
internal class PlaybackProbeResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlaybackProbeResult>() {

    @Volatile
    private var constructorRef: Constructor<PlaybackProbeResult>? = null

    /**
     * Order matters: selectName returns the index into this list, and the when branches in
     * fromJson match those indices 0 to 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "started", "startup_ms", "buffering_ms", "error", "resolution", "player_error"
    )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "started")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "startupMs")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "bufferingMs")
    private val nullablePlaybackProbeErrorAdapter: JsonAdapter<PlaybackProbeError?> =
        moshi.adapter(PlaybackProbeError::class.java, emptySet(), "error")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "resolution")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PlaybackProbeResult").append(')')
    }

    override fun fromJson(reader: JsonReader): PlaybackProbeResult {
        // false and 0L are placeholders: if the key is absent, its mask bit stays set and the
        // defaults constructor substitutes the declared default.
        var started: Boolean? = false
        var startupMs: Long? = null
        var bufferingMs: Long? = 0L
        var error: PlaybackProbeError? = null
        var resolution: String? = null
        var playerError: PlaybackProbeError? = null
        // All bits start set, and each key read clears its own bit, from bit 0 for started to bit
        // 5 for player_error; for example, reading only started and buffering_ms clears bits 0 and
        // 2, leaving 0xfffffffa.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for this non-null property throws JsonDataException naming both
                    // the property and the key.
                    started = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("started", "started", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // Nullable fields accept JSON null and still clear their bit, so an explicit
                    // null replaces the default while a missing key leaves the default in place.
                    startupMs = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    bufferingMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bufferingMs", "buffering_ms", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    error = nullablePlaybackProbeErrorAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    resolution = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    playerError = nullablePlaybackProbeErrorAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // All six low bits are cleared only when every key was seen, and then the primary
        // constructor is called without reflection.
        if (mask == 0xffffffc0.toInt()) {
            return PlaybackProbeResult(
                started = started!!,
                startupMs = startupMs,
                bufferingMs = bufferingMs!!,
                error = error,
                resolution = resolution,
                playerError = playerError,
            )
        }

        // The synthetic constructor takes the six values, then the mask and a marker; each set bit
        // tells it to use the declared default for that parameter.
        val localConstructor = constructorRef ?: PlaybackProbeResult::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Long::class.javaPrimitiveType,
            PlaybackProbeError::class.java,
            String::class.java,
            PlaybackProbeError::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter, which only distinguishes this
        // constructor's signature.
        return localConstructor.newInstance(
            started, startupMs, bufferingMs, error, resolution, playerError, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlaybackProbeResult?) {
        // Null is rejected here, so callers that need null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("started")
        booleanAdapter.toJson(writer, value_.started)
        writer.name("startup_ms")
        nullableLongAdapter.toJson(writer, value_.startupMs)
        writer.name("buffering_ms")
        longAdapter.toJson(writer, value_.bufferingMs)
        writer.name("error")
        nullablePlaybackProbeErrorAdapter.toJson(writer, value_.error)
        writer.name("resolution")
        nullableStringAdapter.toJson(writer, value_.resolution)
        writer.name("player_error")
        nullablePlaybackProbeErrorAdapter.toJson(writer, value_.playerError)
        writer.endObject()
    }
}
