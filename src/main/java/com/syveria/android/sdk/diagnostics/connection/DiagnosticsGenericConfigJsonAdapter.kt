/*
 * Reads and writes DiagnosticsGenericConfig as Moshi JSON. fromJson matches each name against
 * options by index and reads the values through one boolean adapter and one shared nullable
 * source-config adapter. It clears a bit in mask0 for each known field, which decides whether the
 * plain constructor or the synthetic defaults constructor builds the result. toJson always writes
 * all three fields, including a null origin or cdn.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DiagnosticsGenericConfigJsonAdapter(moshi: Moshi): JsonAdapter<DiagnosticsGenericConfig>() {
  /**
   * The index order here must match the 0, 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "origin", "cdn")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  private val nullableDiagnosticsSourceConfigAdapter: JsonAdapter<DiagnosticsSourceConfig?> =
      moshi.adapter(DiagnosticsSourceConfig::class.java, emptySet(), "origin")

  /**
   * Volatile, so a constructor looked up on one thread is seen by others; concurrent first calls
   * may each look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DiagnosticsGenericConfig>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("DiagnosticsGenericConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): DiagnosticsGenericConfig {
      var enabled: Boolean? = false
      var origin: DiagnosticsSourceConfig? = null
      var cdn: DiagnosticsSourceConfig? = null
      // Starts with all bits set; bits 0 to 2 are cleared as enabled, origin and cdn are read,
      // e.g. reading only enabled leaves 0xFFFFFFFE.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // An explicit JSON null for enabled throws instead of falling back to the default
              // true.
              0 -> {
                  // enabled
                  enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                          "enabled", reader)
                  mask0 = mask0 and 0x00000001.inv()
              }
              1 -> {
                  // origin
                  origin = nullableDiagnosticsSourceConfigAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000002.inv()
              }
              2 -> {
                  // cdn
                  cdn = nullableDiagnosticsSourceConfigAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000004.inv()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // 0xfffffff8 has exactly the three low bits cleared, so every field came from the JSON and
      // no defaults are needed.
      if (mask0 == 0xfffffff8.toInt()) {
          // All parameters with defaults were read, invoke the constructor directly
          @Suppress("UNCHECKED_CAST")
          return DiagnosticsGenericConfig(
              enabled = enabled!!,
              origin = origin,
              cdn = cdn
          ) 
      } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<DiagnosticsGenericConfig> = this.constructorRef ?:
              DiagnosticsGenericConfig::class.java.getDeclaredConstructor(Boolean::class.java,
              DiagnosticsSourceConfig::class.java, DiagnosticsSourceConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
          // The mask tells the synthetic constructor which arguments to replace with defaults, so
          // the placeholder false in enabled is ignored while its bit is still set.
          return localConstructor.newInstance(enabled, origin, cdn, mask0, null)
      }
  }

  override fun toJson(writer: JsonWriter, value_: DiagnosticsGenericConfig?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("enabled")
      booleanAdapter.toJson(writer, value_.enabled)
      writer.name("origin")
      nullableDiagnosticsSourceConfigAdapter.toJson(writer, value_.origin)
      writer.name("cdn")
      nullableDiagnosticsSourceConfigAdapter.toJson(writer, value_.cdn)
      writer.endObject()
  }
}
