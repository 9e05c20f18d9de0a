/*
 * Reads and writes AdTrackingConfig as a JSON object with keys "mode", "batch_url", "batch_size"
 * and "flush_interval_ms". One String adapter serves both string keys and one Int adapter serves
 * both numeric keys. fromJson clears one mask bit per key seen. It then uses the plain constructor
 * when all four keys appeared, and otherwise the cached reflective defaults constructor, so absent
 * keys keep the data class's null defaults.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdTrackingConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdTrackingConfig>() {

    /**
     * Each name's position in this list is the selectName result handled in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("mode", "batch_url", "batch_size", "flush_interval_ms")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mode")

    /**
     * This single instance decodes and encodes both batch_size and flush_interval_ms.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "batchSize")

    @Volatile
    private var constructorRef: Constructor<AdTrackingConfig>? = null

    override fun fromJson(reader: JsonReader): AdTrackingConfig {
        var mode: String? = null
        var batchUrl: String? = null
        var batchSize: Int? = null
        var flushIntervalMs: Int? = null
        // Starting from -1, bits 1, 2, 4 and 8 are cleared as mode, batch_url, batch_size and
        // flush_interval_ms are read, even when the value is JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    batchUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    batchSize = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    flushIntervalMs = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 means all four low bits are cleared. For example, {"mode":"x","batch_size":10}
        // leaves -6, with bits 2 and 8 still set. That sends it to the other branch, where
        // batchUrl and flushIntervalMs fall back to their defaults.
        if (mask == -16) {
            return AdTrackingConfig(
                mode = mode,
                batchUrl = batchUrl,
                batchSize = batchSize,
                flushIntervalMs = flushIntervalMs
            )
        } else {
            // The parameter list is the four properties followed by the Int mask and marker that
            // Kotlin appends to a defaults constructor. The constructor found is kept in
            // constructorRef, and the @Volatile field lets other threads see it once written.
            val localConstructor = constructorRef ?: AdTrackingConfig::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask's set bits pick which arguments are replaced by defaults, and the marker
            // slot is passed as null.
            return localConstructor.newInstance(mode, batchUrl, batchSize, flushIntervalMs, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AdTrackingConfig?) {
        if (value == null) {
            // Null is refused here, so nullable values must go through a nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value.mode)
        writer.name("batch_url")
        nullableStringAdapter.toJson(writer, value.batchUrl)
        writer.name("batch_size")
        nullableIntAdapter.toJson(writer, value.batchSize)
        writer.name("flush_interval_ms")
        nullableIntAdapter.toJson(writer, value.flushIntervalMs)
        writer.endObject()
    }

    /**
     * 38 is the exact length of the produced string.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AdTrackingConfig").append(')')
    }
}
