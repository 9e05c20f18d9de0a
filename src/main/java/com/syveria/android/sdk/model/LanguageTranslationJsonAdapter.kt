/*
 * Converts between JSON objects and LanguageTranslation, reading and writing eight optional
 * strings keyed by language code. fromJson reads the object once, keeping each recognised value in
 * a local and clearing that field's bit in mask0. When the object closes, the mask chooses between
 * the primary constructor and the default-argument constructor, which is found by reflection and
 * cached in constructorRef. toJson writes the same eight names in a fixed order through one shared
 * nullable String adapter.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LanguageTranslationJsonAdapter(moshi: Moshi) : JsonAdapter<LanguageTranslation>() {
  /**
   * Position in this list is what selectName returns, so index 0 is en through 7 is hi; reordering
   * these names means reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("en", "bn", "pt", "es", "te",
      "kn", "ta", "hi")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "en")

  /**
   * Holds the default-argument constructor after its first reflective lookup; two threads racing
   * on first use may each do the lookup, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<LanguageTranslation>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("LanguageTranslation").append(')') }

  override fun fromJson(reader: JsonReader): LanguageTranslation? {
    var en: String? = null
    var bn: String? = null
    var pt: String? = null
    var es: String? = null
    var te: String? = null
    var kn: String? = null
    var ta: String? = null
    var hi: String? = null
    // Starts with all bits set and each field read clears its own bit; for example, reading only
    // en and hi leaves 0xffffff7e.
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
          // A JSON null still clears the bit, so an explicit null replaces the declared default,
          // and a repeated key overwrites the earlier value.
          en = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          pt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          es = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          te = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          kn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          ta = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          hi = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // All eight fields present: no defaults needed, use the primary constructor.
    if (mask0 == 0xffffff00.toInt()) {
      return LanguageTranslation(
          en = en,
          bn = bn,
          pt = pt,
          es = es,
          te = te,
          kn = kn,
          ta = ta,
          hi = hi
      )
    } else {
      // Some field was absent, so the Kotlin default-argument constructor is used: the bits still
      // set in mask0 mark parameters that take their defaults, and the trailing null fills the
      // marker parameter.
      val localConstructor: Constructor<LanguageTranslation> = this.constructorRef ?:
          LanguageTranslation::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          en,
          bn,
          pt,
          es,
          te,
          kn,
          ta,
          hi,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LanguageTranslation?) {
    if (value_ == null) {
      // Null is rejected rather than written; callers that need JSON null must wrap this adapter
      // with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("en")
    nullableStringAdapter.toJson(writer, value_.en)
    writer.name("bn")
    nullableStringAdapter.toJson(writer, value_.bn)
    writer.name("pt")
    nullableStringAdapter.toJson(writer, value_.pt)
    writer.name("es")
    nullableStringAdapter.toJson(writer, value_.es)
    writer.name("te")
    nullableStringAdapter.toJson(writer, value_.te)
    writer.name("kn")
    nullableStringAdapter.toJson(writer, value_.kn)
    writer.name("ta")
    nullableStringAdapter.toJson(writer, value_.ta)
    writer.name("hi")
    nullableStringAdapter.toJson(writer, value_.hi)
    writer.endObject()
  }
}
