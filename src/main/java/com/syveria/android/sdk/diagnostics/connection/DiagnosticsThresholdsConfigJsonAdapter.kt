/*
 * Converts DiagnosticsThresholdsConfig to and from a JSON object with the keys "throughput_mbps"
 * and "latency_ms", each holding DiagnosticsRatingThresholds or null. fromJson reads both keys
 * through one shared nested adapter and records in a mask which keys appeared. From that mask it
 * picks the primary constructor or a cached reflective constructor that applies defaults. toJson
 * writes both keys in the same order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DiagnosticsThresholdsConfig].
 */
class DiagnosticsThresholdsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiagnosticsThresholdsConfig>() {
    /**
     * These JSON names differ from the Kotlin property names: index 0 maps to throughputMbps and
     * index 1 to latencyMs.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("throughput_mbps", "latency_ms")

    /**
     * One adapter instance serves both properties because they have the same type, although it is
     * requested under the first property's name.
     */
    private val nullableDiagnosticsRatingThresholdsAdapter =
        moshi.adapter<DiagnosticsRatingThresholds?>(
            DiagnosticsRatingThresholds::class.java,
            kotlin.collections.emptySet(),
            "throughputMbps",
        )

    @Volatile
    private var constructorRef: Constructor<DiagnosticsThresholdsConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsThresholdsConfig)"

    override fun fromJson(reader: JsonReader): DiagnosticsThresholdsConfig {
        reader.beginObject()
        var throughputMbpsValue: DiagnosticsRatingThresholds? = null
        var latencyMsValue: DiagnosticsRatingThresholds? = null
        // If latency_ms is the only key read, the mask becomes -1 and -3 = -3. Bit 0 is still set,
        // so throughputMbps takes its null default.
        var mask = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(options)
            // An unrecognised name and its value are skipped together, so extra keys are ignored.
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            @Suppress("KotlinConstantConditions")
            when (idx) {
                0 -> {
                    throughputMbpsValue =
                        nullableDiagnosticsRatingThresholdsAdapter.fromJson(
                            reader,
                        )
                    mask = mask and -2
                }
                1 -> {
                    latencyMsValue =
                        nullableDiagnosticsRatingThresholdsAdapter.fromJson(
                            reader,
                        )
                    mask = mask and -3
                }
            }
        }
        reader.endObject()
        // Every property was read, so no defaults are needed.
        if (mask == -4) {
            return DiagnosticsThresholdsConfig(
                throughputMbps = throughputMbpsValue,
                latencyMs = latencyMsValue,
            )
        }
        // The two model parameters come first, followed by the Int mask and the marker. The
        // constructor is looked up once and reused afterwards.
        val ctor = constructorRef ?: DiagnosticsThresholdsConfig::class.java.getDeclaredConstructor(
            DiagnosticsRatingThresholds::class.java,
            DiagnosticsRatingThresholds::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return ctor.newInstance(throughputMbpsValue, latencyMsValue, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: DiagnosticsThresholdsConfig?) {
        // A null value throws instead of writing JSON null; wrap the adapter with nullSafe() for
        // that.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("throughput_mbps")
        nullableDiagnosticsRatingThresholdsAdapter.toJson(writer, value.throughputMbps)
        writer.name("latency_ms")
        nullableDiagnosticsRatingThresholdsAdapter.toJson(writer, value.latencyMs)
        writer.endObject()
    }
}
