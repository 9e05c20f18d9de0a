/*
 * Converts DiagnosticsSourceConfig to and from a JSON object with the keys "enabled" and "url".
 * fromJson reads each known key through the boolean or nullable-string adapter and records in a
 * bit mask which keys appeared. The mask then picks either the primary constructor or a defaults
 * constructor found by reflection and cached in constructorRef. toJson writes both keys in a fixed
 * order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DiagnosticsSourceConfig].
 */
class DiagnosticsSourceConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiagnosticsSourceConfig>() {
    /**
     * The order sets what selectName returns: 0 for enabled and 1 for url, which match the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "url")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, kotlin.collections.emptySet(), "enabled")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsSourceConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DiagnosticsSourceConfig)"

    override fun fromJson(reader: JsonReader): DiagnosticsSourceConfig {
        reader.beginObject()
        var enabledValue: Boolean? = false
        var urlValue: String? = null
        // Every bit starts set, and reading a key clears its bit: bit 0 for enabled, bit 1 for
        // url. If both are read, -1 and -2 and -3 gives -4.
        var mask = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(options)
            // For a name not in options, selectName returns -1, and both the name and its whole
            // value are skipped, so unknown keys never fail the parse.
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            @Suppress("KotlinConstantConditions")
            when (idx) {
                0 -> {
                    enabledValue = booleanAdapter.fromJson(reader)
                    // A JSON null is rejected for enabled, while url accepts null.
                    if (enabledValue == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                    mask = mask and -2
                }
                1 -> {
                    urlValue = nullableStringAdapter.fromJson(reader)
                    mask = mask and -3
                }
            }
        }
        reader.endObject()
        // Every property was read, so no defaults are needed.
        if (mask == -4) {
            return DiagnosticsSourceConfig(
                enabled = enabledValue!!,
                url = urlValue,
            )
        }
        // A key was missing, for example url alone, which leaves the mask at -2. This constructor
        // takes the mask and a marker, and fills in a default for each parameter whose bit is
        // still set.
        val ctor = constructorRef ?: DiagnosticsSourceConfig::class.java.getDeclaredConstructor(
            Boolean::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return ctor.newInstance(enabledValue, urlValue, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: DiagnosticsSourceConfig?) {
        // Null is refused here; wrap the adapter with nullSafe() to write a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
