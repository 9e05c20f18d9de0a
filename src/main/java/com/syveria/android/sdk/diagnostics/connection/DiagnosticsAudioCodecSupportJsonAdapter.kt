/*
 * Converts DiagnosticsAudioCodecSupport to and from a JSON object with five string fields: aac,
 * ac3, eac3, mp3 and opus. fromJson matches each key against options and records the fields it
 * read in a bitmask. If all five were read, it calls the ordinary constructor. Otherwise it calls,
 * through reflection, a constructor that also takes the mask and fills in the missing fields, and
 * it caches that constructor in constructorRef. toJson writes all five fields in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DiagnosticsAudioCodecSupportJsonAdapter(moshi: Moshi) : JsonAdapter<DiagnosticsAudioCodecSupport>() {
  /**
   * The order of these names sets the indices 0 to 4 that selectName returns in fromJson, so any
   * change here must also change the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("aac", "ac3", "eac3", "mp3", "opus")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "aac")

  /**
   * Volatile makes a constructor cached by one thread visible to other threads; if two threads
   * race, each looks up an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DiagnosticsAudioCodecSupport>? = null

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DiagnosticsAudioCodecSupport").append(')')
    }

  public override fun fromJson(reader: JsonReader): DiagnosticsAudioCodecSupport {
    var aac: String? = null
    var ac3: String? = null
    var eac3: String? = null
    var mp3: String? = null
    var opus: String? = null
    // Each bit marks a property that was not present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected here, not stored, so a present field is never null.
          aac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aac", "aac", reader)
          // Clearing bit 0 marks aac as read; each later branch clears its own bit (0x2, 0x4, 0x8,
          // 0x10).
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          ac3 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ac3", "ac3", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          eac3 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eac3", "eac3", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          mp3 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mp3", "mp3", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          opus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opus", "opus", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with only the low five bits cleared, so this holds only when all five
    // fields were read; with opus absent, for example, the mask is 0xfffffff0 and the else branch
    // runs.
    if (mask0 == 0xffffffe0.toInt()) {
      return DiagnosticsAudioCodecSupport(
          aac = aac as String,
          ac3 = ac3 as String,
          eac3 = eac3 as String,
          mp3 = mp3 as String,
          opus = opus as String
      )
    } else {
      // Some properties are missing, so use the synthetic constructor that applies defaults.
      val localConstructor: Constructor<DiagnosticsAudioCodecSupport> = this.constructorRef
          ?: DiagnosticsAudioCodecSupport::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The set bits in mask0 tell this constructor which arguments to replace with their
      // defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(aac, ac3, eac3, mp3, opus, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: DiagnosticsAudioCodecSupport?) {
    if (value_ == null) {
      // Null is rejected rather than written as JSON null; a nullSafe wrapper is needed for
      // nullable values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aac")
    stringAdapter.toJson(writer, value_.aac)
    writer.name("ac3")
    stringAdapter.toJson(writer, value_.ac3)
    writer.name("eac3")
    stringAdapter.toJson(writer, value_.eac3)
    writer.name("mp3")
    stringAdapter.toJson(writer, value_.mp3)
    writer.name("opus")
    stringAdapter.toJson(writer, value_.opus)
    writer.endObject()
  }
}
