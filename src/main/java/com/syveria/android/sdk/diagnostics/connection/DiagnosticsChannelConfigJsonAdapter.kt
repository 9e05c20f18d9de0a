/*
 * Converts DiagnosticsChannelConfig to and from a JSON object with one boolean key, enabled.
 * fromJson records in a one-bit mask whether the key appeared. It calls the public constructor
 * when the key is present, and otherwise calls the cached default-argument constructor so the
 * class default applies.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DiagnosticsChannelConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiagnosticsChannelConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  /**
   * Caches the reflective constructor after the first object that has no enabled key.
   */
  @Volatile
  private var constructorRef: Constructor<DiagnosticsChannelConfig>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("DiagnosticsChannelConfig").append(')') }

  override fun fromJson(reader: JsonReader): DiagnosticsChannelConfig {
    var enabled: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for enabled throws rather than falling back to false.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means that only bit 0 was cleared, so enabled was read.
    if (mask0 == 0xfffffffe.toInt()) {
      return DiagnosticsChannelConfig(
        enabled = enabled!!
      )
    } else {
      // Looks up the constructor with parameters boolean, int mask and marker. A mask with bit 0
      // still set makes the constructor use the declared default.
      val localConstructorRef = this.constructorRef ?:
          DiagnosticsChannelConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
      return localConstructorRef.newInstance(
          enabled,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DiagnosticsChannelConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
