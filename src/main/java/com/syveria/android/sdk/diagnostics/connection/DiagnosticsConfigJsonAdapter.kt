/*
 * Converts DiagnosticsConfig to and from JSON with Moshi. Setup builds a key table and one
 * delegate adapter per property type. fromJson matches each key against the table, reads its value
 * with the matching delegate and clears one bit of a mask for each property seen. When all eight
 * keys appeared it calls the primary constructor directly. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, so absent properties get their declared
 * defaults. toJson writes the eight keys in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DiagnosticsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsConfig>() {
    private val options: JsonReader.Options

    private val intAdapter: JsonAdapter<Int>

    private val booleanAdapter: JsonAdapter<Boolean>

    private val nullableDiagnosticsGenericConfigAdapter: JsonAdapter<DiagnosticsGenericConfig?>

    private val nullableDiagnosticsChannelConfigAdapter: JsonAdapter<DiagnosticsChannelConfig?>

    private val nullableDiagnosticsTestsConfigAdapter: JsonAdapter<DiagnosticsTestsConfig?>

    private val nullableDiagnosticsThresholdsConfigAdapter: JsonAdapter<DiagnosticsThresholdsConfig?>

    private val nullableDiagnosticsReportingConfigAdapter: JsonAdapter<DiagnosticsReportingConfig?>

    /**
     * Cached per adapter instance and volatile, so a constructor found on one thread is visible to
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<DiagnosticsConfig>? = null

    init {
        // The order here fixes the indices that selectName returns, and the when branches in
        // fromJson depend on those indices.
        this.options = JsonReader.Options.of(
            "schema_version",
            "config_version", "enabled", "generic",
            "channel", "tests", "thresholds", "reporting"
        )
        // One Int adapter serves both version fields.
        this.intAdapter = moshi.adapter(Int::class.java, emptySet(), "schemaVersion")
        this.booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "enabled")
        this.nullableDiagnosticsGenericConfigAdapter =
            moshi.adapter(DiagnosticsGenericConfig::class.java, emptySet(), "generic")
        this.nullableDiagnosticsChannelConfigAdapter =
            moshi.adapter(DiagnosticsChannelConfig::class.java, emptySet(), "channel")
        this.nullableDiagnosticsTestsConfigAdapter =
            moshi.adapter(DiagnosticsTestsConfig::class.java, emptySet(), "tests")
        this.nullableDiagnosticsThresholdsConfigAdapter =
            moshi.adapter(DiagnosticsThresholdsConfig::class.java, emptySet(), "thresholds")
        this.nullableDiagnosticsReportingConfigAdapter =
            moshi.adapter(DiagnosticsReportingConfig::class.java, emptySet(), "reporting")
    }

    override fun toString(): String = StringBuilder(39).append("GeneratedJsonAdapter(DiagnosticsConfig)").toString()

    override fun fromJson(reader: JsonReader): DiagnosticsConfig {
        // These starting values are placeholders only. If a key is never read, its mask bit stays
        // set and the default constructor ignores the value passed for it.
        var schemaVersion: Int? = 0
        var configVersion: Int? = 0
        var enabled: Boolean? = false
        reader.beginObject()
        var generic: DiagnosticsGenericConfig? = null
        var channel: DiagnosticsChannelConfig? = null
        var tests: DiagnosticsTestsConfig? = null
        var thresholds: DiagnosticsThresholdsConfig? = null
        var reporting: DiagnosticsReportingConfig? = null
        // Bits stay set for properties absent from the JSON, so their defaults apply
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra fields in the payload do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    schemaVersion = this.intAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property throws rather than falling
                    // back to the default.
                    if (schemaVersion == null) {
                        throw Util.unexpectedNull("schemaVersion", "schema_version", reader)
                    }

                    // -2 is ~1 and clears bit 0; the later branches clear bits 1 to 7 with -3, -5
                    // and so on up to -129.
                    mask = mask and -2
                }

                1 -> {
                    configVersion = this.intAdapter.fromJson(reader)
                    if (configVersion == null) {
                        throw Util.unexpectedNull("configVersion", "config_version", reader)
                    }

                    mask = mask and -3
                }

                2 -> {
                    enabled = this.booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }

                    mask = mask and -5
                }

                3 -> {
                    // A JSON null here is stored as null and still clears the bit.
                    generic = this.nullableDiagnosticsGenericConfigAdapter.fromJson(reader)
                    mask = mask and -9
                }

                4 -> {
                    channel = this.nullableDiagnosticsChannelConfigAdapter.fromJson(reader)
                    mask = mask and -17
                }

                5 -> {
                    tests = this.nullableDiagnosticsTestsConfigAdapter.fromJson(reader)
                    mask = mask and -33
                }

                6 -> {
                    thresholds = this.nullableDiagnosticsThresholdsConfigAdapter.fromJson(reader)
                    mask = mask and -65
                }

                7 -> {
                    reporting = this.nullableDiagnosticsReportingConfigAdapter.fromJson(reader)
                    mask = mask and -129
                }
            }
        }

        reader.endObject()
        // A mask of -256 means bits 0 to 7 are all cleared, so all eight keys were present and no
        // defaults are needed.
        if (mask == -256) {
            return DiagnosticsConfig(
                schemaVersion!!, configVersion!!, enabled!!, generic, channel, tests,
                thresholds, reporting
            )
        } else {
            // The reflected constructor is looked up once and reused by later calls on this
            // adapter.
            var constructor = this.constructorRef
            if (constructor == null) {
                // This is the synthetic constructor Kotlin emits for default arguments: the eight
                // properties, then an int mask and a DefaultConstructorMarker.
                constructor = DiagnosticsConfig::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    DiagnosticsGenericConfig::class.java,
                    DiagnosticsChannelConfig::class.java,
                    DiagnosticsTestsConfig::class.java,
                    DiagnosticsThresholdsConfig::class.java,
                    DiagnosticsReportingConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
            }

            val args = arrayOfNulls<Any>(10)
            args[0] = schemaVersion
            args[1] = configVersion
            args[2] = enabled
            args[3] = generic
            args[4] = channel
            args[5] = tests
            args[6] = thresholds
            args[7] = reporting
            // For example, JSON with only schema_version and channel gives mask = -1 and -2 and
            // -17 = -18. configVersion then becomes 1 and enabled true, while generic, tests,
            // thresholds and reporting get their declared null defaults.
            args[8] = mask
            args[9] = null

            return constructor!!.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DiagnosticsConfig?) {
        if (value_ == null) {
            // Null is rejected here, so callers that need nullable output wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in the same order as the options table.
            writer.beginObject()
            writer.name("schema_version")
            this.intAdapter.toJson(writer, value_.schemaVersion)
            writer.name("config_version")
            this.intAdapter.toJson(writer, value_.configVersion)
            writer.name("enabled")
            this.booleanAdapter.toJson(writer, value_.enabled)
            writer.name("generic")
            this.nullableDiagnosticsGenericConfigAdapter.toJson(writer, value_.generic)
            writer.name("channel")
            this.nullableDiagnosticsChannelConfigAdapter.toJson(writer, value_.channel)
            writer.name("tests")
            this.nullableDiagnosticsTestsConfigAdapter.toJson(writer, value_.tests)
            writer.name("thresholds")
            this.nullableDiagnosticsThresholdsConfigAdapter.toJson(writer, value_.thresholds)
            writer.name("reporting")
            this.nullableDiagnosticsReportingConfigAdapter.toJson(writer, value_.reporting)
            writer.endObject()
        }
    }

}
