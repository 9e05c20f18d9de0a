/*
 * Converts UpcomingRecording to and from a JSON object keyed recording_ulid, title, call_letters,
 * starts_in_seconds and conflict. Decoding matches names by index against options and records in a
 * bit mask which keys appeared. When all five keys appear, it calls the primary constructor;
 * otherwise it calls the Kotlin defaults constructor, found by reflection once and then cached.
 * Encoding writes all five keys, nulls included.
 */
package com.syveria.android.sdk.player.atsc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UpcomingRecordingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UpcomingRecording>() {
  /**
   * The order here fixes the indexes selectName returns in fromJson, so the when branches 0 to 4
   * must follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recording_ulid", "title",
      "call_letters", "starts_in_seconds", "conflict")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "recordingUlid")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "startsInSeconds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "conflict")

  @Volatile
  private var constructorRef: Constructor<UpcomingRecording>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UpcomingRecording").append(')')
    }

  public override fun fromJson(reader: JsonReader): UpcomingRecording {
    var recordingUlid: String? = null
    var title: String? = null
    var callLetters: String? = null
    var startsInSeconds: Int? = null
    var conflict: Boolean = false
    // Starts with all bits set, and each key read clears its own bit: bit 0 for recording_ulid up
    // to bit 4 for conflict. A repeated key clears the same bit again, and its last value wins.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          recordingUlid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          callLetters = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          startsInSeconds = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // An explicit JSON null for conflict is an error; only a missing key falls back to
          // false.
          conflict = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("conflict", "conflict", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five properties present: call the primary constructor directly.
    if (mask0 == 0xffffffe0.toInt()) {
      return UpcomingRecording(
        recordingUlid = recordingUlid,
        title = title,
        callLetters = callLetters,
        startsInSeconds = startsInSeconds,
        conflict = conflict
      )
    } else {
      // The mask is passed to the defaults constructor, which uses the default for each parameter
      // whose bit is still set; for example, only title present gives 0xfffffffd, so the other
      // four get defaults. The trailing null fills the marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpcomingRecording> = this.constructorRef ?:
          UpcomingRecording::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val `value` = localConstructor.newInstance(
        recordingUlid,
        title,
        callLetters,
        startsInSeconds,
        conflict,
        mask0,
        null
      )
      return `value`
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: UpcomingRecording?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recording_ulid")
    nullableStringAdapter.toJson(writer, `value`.recordingUlid)
    writer.name("title")
    nullableStringAdapter.toJson(writer, `value`.title)
    writer.name("call_letters")
    nullableStringAdapter.toJson(writer, `value`.callLetters)
    writer.name("starts_in_seconds")
    nullableIntAdapter.toJson(writer, `value`.startsInSeconds)
    writer.name("conflict")
    booleanAdapter.toJson(writer, `value`.conflict)
    writer.endObject()
  }
}
