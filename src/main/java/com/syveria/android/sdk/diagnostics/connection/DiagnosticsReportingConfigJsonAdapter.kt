/*
 * Reads and writes DiagnosticsReportingConfig as a JSON object with the single key enabled.
 * fromJson records in mask0 whether that key was read. If it was, fromJson calls the constructor
 * directly; if not, it looks up and caches the Kotlin defaults constructor so that enabled takes
 * its declared default. toJson writes the current value back out.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ArrayReturn", "NestedBlockDepth", "SpreadOperator", "UNUSED_EXPRESSION",
    "UNCHECKED_CAST", "CONFLICTING_OVERLOADS")
internal class DiagnosticsReportingConfigJsonAdapter(moshi: Moshi) :
        JsonAdapter<DiagnosticsReportingConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    @Volatile
    private var constructorRef: Constructor<DiagnosticsReportingConfig>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("DiagnosticsReportingConfig").append(')') }

    override fun fromJson(reader: JsonReader): DiagnosticsReportingConfig {
        // false is only a placeholder for the primitive parameter; while bit 0 stays set, the
        // defaults constructor ignores it.
        var enabled: Boolean? = false
        // A cleared bit marks a parameter with a default value that was read from the JSON.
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
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                            "enabled", reader)
                    // With only one defaulted parameter, -2 is simply -1 with bit 0 cleared. A
                    // repeated key keeps the last value and leaves the same mask.
                    mask0 = -2
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: {"enabled":false} gives mask0 = -2 and a direct call with false. {} leaves
        // mask0 at -1, so the defaults constructor supplies the default.
        if (mask0 == -2) {
            return DiagnosticsReportingConfig(
                enabled = enabled!!
            )
        }
        // The value is missing; use the synthetic defaults constructor with the mask.
        val localConstructor: Constructor<DiagnosticsReportingConfig> = this.constructorRef
                ?: DiagnosticsReportingConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the reflected signature: the value, the mask, then null for the marker
        // parameter.
        return localConstructor.newInstance(enabled, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsReportingConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
