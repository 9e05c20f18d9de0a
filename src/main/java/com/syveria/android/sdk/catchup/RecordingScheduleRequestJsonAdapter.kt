/*
 * Converts RecordingScheduleRequest to and from JSON with the keys "program_ulid", "repeat" and
 * "extra_minutes". fromJson rejects a JSON null for any of the three, requires program_ulid, and
 * tracks in mask0 which defaulted parameters arrived. When one is missing, it calls the defaults
 * constructor, which is found by reflection once and cached in constructorRef.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecordingScheduleRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingScheduleRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("program_ulid",
      "repeat",
      "extra_minutes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "programUlid")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "repeat")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "extraMinutes")

  @Volatile
  private var constructorRef: Constructor<RecordingScheduleRequest>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RecordingScheduleRequest")
      append(')') }

  override fun fromJson(reader: JsonReader): RecordingScheduleRequest {
    var programUlid: String? = null
    // False and 0 are placeholders, so the reflective call never receives null for its primitive
    // boolean and int parameters. When a key is absent, the constructor overwrites the placeholder
    // with the declared default.
    var repeat: Boolean? = false
    var extraMinutes: Int? = 0
    // Bit 1 stands for repeat and bit 2 for extraMinutes. Bit 0, for the required programUlid, is
    // never cleared because that parameter has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          programUlid = this.stringAdapter.fromJson(reader)
          if (programUlid == null) {
            throw Util.unexpectedNull("programUlid", "program_ulid", reader)
          }
        }
        1 -> {
          repeat = this.booleanAdapter.fromJson(reader)
          if (repeat == null) {
            throw Util.unexpectedNull("repeat", "repeat", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          extraMinutes = this.intAdapter.fromJson(reader)
          if (extraMinutes == null) {
            throw Util.unexpectedNull("extraMinutes", "extra_minutes", reader)
          }
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted parameters present: call the constructor directly,
    // otherwise let the synthetic constructor fill in the missing defaults.
    if (mask0 == 6.inv()) {
      return RecordingScheduleRequest(
        programUlid = programUlid ?: throw Util.missingProperty("programUlid", "program_ulid", reader),
        repeat = repeat as Boolean,
        extraMinutes = extraMinutes as Int
      )
    }
    // The parameter types are String, boolean, int, then the int mask and the marker, matching the
    // order of the arguments passed below.
    val localConstructor: Constructor<RecordingScheduleRequest> = this.constructorRef ?:
        RecordingScheduleRequest::class.java.getDeclaredConstructor(String::class.java,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      programUlid ?: throw Util.missingProperty("programUlid", "program_ulid", reader),
      repeat,
      extraMinutes,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecordingScheduleRequest?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("program_ulid")
    this.stringAdapter.toJson(writer, value_.programUlid)
    writer.name("repeat")
    this.booleanAdapter.toJson(writer, value_.repeat)
    writer.name("extra_minutes")
    this.intAdapter.toJson(writer, value_.extraMinutes)
    writer.endObject()
  }
}
