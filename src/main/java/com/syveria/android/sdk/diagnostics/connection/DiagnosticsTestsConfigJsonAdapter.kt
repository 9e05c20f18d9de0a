/*
 * Converts DiagnosticsTestsConfig to and from a JSON object with the optional keys "playlist",
 * "segments" and "throughput". Each value is read and written by the adapter that Moshi supplies
 * for its nested type. fromJson records in a bit mask which keys appeared. If all three keys
 * appeared, it calls the primary constructor; otherwise it calls a reflectively found constructor
 * that applies the null default for each missing key. toJson always writes all three keys in a
 * fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DiagnosticsTestsConfig].
 */
class DiagnosticsTestsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiagnosticsTestsConfig>() {
    /**
     * The order gives the indices 0, 1 and 2, which decide both the when branch and the mask bit
     * that each key clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playlist", "segments", "throughput")

    /**
     * The nested adapters are fetched from moshi when this adapter is built, so the moshi lookup
     * for each nested type has to succeed at that point.
     */
    private val nullableDiagnosticsTimedTestConfigAdapter =
        moshi.adapter<DiagnosticsTimedTestConfig?>(
            DiagnosticsTimedTestConfig::class.java,
            kotlin.collections.emptySet(),
            "playlist",
        )
    private val nullableDiagnosticsSegmentTestConfigAdapter =
        moshi.adapter<DiagnosticsSegmentTestConfig?>(
            DiagnosticsSegmentTestConfig::class.java,
            kotlin.collections.emptySet(),
            "segments",
        )
    private val nullableDiagnosticsThroughputTestConfigAdapter =
        moshi.adapter<DiagnosticsThroughputTestConfig?>(
            DiagnosticsThroughputTestConfig::class.java,
            kotlin.collections.emptySet(),
            "throughput",
        )

    @Volatile
    private var constructorRef: Constructor<DiagnosticsTestsConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsTestsConfig)"

    override fun fromJson(reader: JsonReader): DiagnosticsTestsConfig {
        reader.beginObject()
        var playlistValue: DiagnosticsTimedTestConfig? = null
        var segmentsValue: DiagnosticsSegmentTestConfig? = null
        var throughputValue: DiagnosticsThroughputTestConfig? = null
        // Bits 0, 1 and 2 stand for playlist, segments and throughput. A key clears its bit even
        // when its value is a JSON null, so an explicit null is kept rather than replaced by a
        // default.
        var mask = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(options)
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            @Suppress("KotlinConstantConditions")
            when (idx) {
                0 -> {
                    playlistValue = nullableDiagnosticsTimedTestConfigAdapter.fromJson(reader)
                    mask = mask and -2
                }
                1 -> {
                    segmentsValue = nullableDiagnosticsSegmentTestConfigAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    throughputValue = nullableDiagnosticsThroughputTestConfigAdapter.fromJson(reader)
                    mask = mask and -5
                }
            }
        }
        reader.endObject()
        // Every property was read, so no defaults are needed.
        if (mask == -8) {
            return DiagnosticsTestsConfig(
                playlist = playlistValue,
                segments = segmentsValue,
                throughput = throughputValue,
            )
        }
        // The parameters are the three properties, then the Int mask and the marker that Kotlin
        // adds to its defaults constructor. The result is cached, and two threads racing here only
        // repeat the same lookup.
        val ctor = constructorRef ?: DiagnosticsTestsConfig::class.java.getDeclaredConstructor(
            DiagnosticsTimedTestConfig::class.java,
            DiagnosticsSegmentTestConfig::class.java,
            DiagnosticsThroughputTestConfig::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The trailing null fills the marker slot.
        return ctor.newInstance(playlistValue, segmentsValue, throughputValue, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: DiagnosticsTestsConfig?) {
        // Null is refused; callers who need to write a JSON null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playlist")
        nullableDiagnosticsTimedTestConfigAdapter.toJson(writer, value.playlist)
        writer.name("segments")
        nullableDiagnosticsSegmentTestConfigAdapter.toJson(writer, value.segments)
        writer.name("throughput")
        nullableDiagnosticsThroughputTestConfigAdapter.toJson(writer, value.throughput)
        writer.endObject()
    }
}
