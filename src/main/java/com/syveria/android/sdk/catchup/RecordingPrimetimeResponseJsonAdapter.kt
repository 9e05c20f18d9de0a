/*
 * Converts RecordingPrimetimeResponse to and from a JSON object with the keys "title", "data" and
 * "isSelected". fromJson records in mask0 which constructor parameters were present, so absent
 * ones can take their Kotlin defaults through a reflective constructor that is looked up once and
 * kept in constructorRef. isSelected is not a constructor parameter and is assigned after the
 * instance exists.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecordingPrimetimeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingPrimetimeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "data",
      "isSelected")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullableListOfEpgProgrammeRecordingAdapter:
      JsonAdapter<List<EpgProgrammeRecording>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      EpgProgrammeRecording::class.java), emptySet(), "recordings")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<RecordingPrimetimeResponse>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RecordingPrimetimeResponse")
      append(')') }

  override fun fromJson(reader: JsonReader): RecordingPrimetimeResponse {
    var title: String? = null
    var recordings: List<EpgProgrammeRecording>? = null
    var isSelected: Boolean? = null
    // Every bit starts set. Reading title clears bit 0 and reading data clears bit 1, and any bit
    // still set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          title = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          recordings = this.nullableListOfEpgProgrammeRecordingAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // A JSON null here throws, while an absent key leaves isSelected null, so the instance
          // keeps its own false.
          isSelected = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isSelected", "isSelected", reader)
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
    val localInstance = if (mask0 == 3.inv()) {
      RecordingPrimetimeResponse(
        title = title,
        recordings = recordings
      )
    } else {
      val localConstructor: Constructor<RecordingPrimetimeResponse> = this.constructorRef ?:
          RecordingPrimetimeResponse::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        title,
        recordings,
        mask0,
        null
      )
    }
    localInstance.isSelected = isSelected ?: localInstance.isSelected
    return localInstance
  }

  override fun toJson(writer: JsonWriter, value_: RecordingPrimetimeResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("data")
    this.nullableListOfEpgProgrammeRecordingAdapter.toJson(writer, value_.recordings)
    writer.name("isSelected")
    this.booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }
}
