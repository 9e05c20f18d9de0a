/*
 * Reads and writes DiagnosticsSegmentTestConfig as JSON with Moshi. fromJson matches each key
 * against options, decodes it with the adapter for its type and clears that key's bit in a mask.
 * The mask then decides between the plain constructor and Kotlin's synthetic default-argument
 * constructor, which is cached in constructorRef. toJson always writes all three keys in a fixed
 * order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DiagnosticsSegmentTestConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiagnosticsSegmentTestConfig>() {
    /**
     * The index of each name here (0, 1, 2) must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "enabled",
            "count",
            "timeout_ms",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeoutMs")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsSegmentTestConfig>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("DiagnosticsSegmentTestConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): DiagnosticsSegmentTestConfig {
        var enabled = false
        var count = 0
        var timeoutMs = 0L
        // Starts with all bits set; bits 0, 1 and 2 are cleared when enabled, count and timeout_ms
        // are read, so a bit still set means that parameter takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    enabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    timeoutMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeoutMs", "timeout_ms", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Keys not in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When all three keys were seen, only bits 3 and up remain set (0xFFFFFFF8), so no
        // defaults are needed.
        if (mask == 0xFFFFFFF8.toInt()) {
            return DiagnosticsSegmentTestConfig(enabled, count, timeoutMs)
        }

        // Otherwise the synthetic constructor takes the mask and a marker; for example {"count":3}
        // leaves mask 0xFFFFFFFD, so enabled and timeoutMs become true and 10000 while count is 3.
        val constructor = constructorRef ?: DiagnosticsSegmentTestConfig::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(enabled, count, timeoutMs, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsSegmentTestConfig?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("timeout_ms")
        longAdapter.toJson(writer, value_.timeoutMs)
        writer.endObject()
    }
}
