/*
 * Reads and writes RecordingScheduleUpdateRequest as a JSON object with the keys is_canceled and
 * repeat. fromJson tracks which keys appeared in a two-bit mask. It builds the object directly
 * when both appeared and otherwise goes through a cached defaults constructor. toJson writes both
 * keys in order.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingScheduleUpdateRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingScheduleUpdateRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_canceled", "repeat")

  /**
   * Used for both flags.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isCanceled")

  @Volatile
  private var constructorRef: Constructor<RecordingScheduleUpdateRequest>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RecordingScheduleUpdateRequest").append(')') }

  override fun fromJson(reader: JsonReader): RecordingScheduleUpdateRequest {
    var isCanceled: Boolean? = null
    var repeat: Boolean? = null
    // is_canceled clears bit 0 and repeat clears bit 1. A set bit marks an absent key, not a null
    // value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
        isCanceled = nullableBooleanAdapter.fromJson(reader)
        mask = mask and 0xfffffffe.toInt()
      }
          1 -> {
        repeat = nullableBooleanAdapter.fromJson(reader)
        mask = mask and 0xfffffffd.toInt()
      }
          -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
    }
  }
    reader.endObject()
    // -4 is 0xFFFFFFFC, both bits cleared. If only repeat was sent the mask is -3, so bit 0 stays
    // set and isCanceled takes its default of null.
    if (mask == -4) {
      return RecordingScheduleUpdateRequest(
        isCanceled = isCanceled,
        repeat = repeat
      )
    }
    // Looked up once with the two Boolean parameters, the int mask and the marker type, then kept
    // in constructorRef.
    val localConstructor: Constructor<RecordingScheduleUpdateRequest> = this.constructorRef ?:
        RecordingScheduleUpdateRequest::class.java.getDeclaredConstructor(
        Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      isCanceled,
      repeat,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecordingScheduleUpdateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_canceled")
    nullableBooleanAdapter.toJson(writer, value_.isCanceled)
    writer.name("repeat")
    nullableBooleanAdapter.toJson(writer, value_.repeat)
    writer.endObject()
  }
}
