/*
 * Reads and writes a PlayerWaterMark as a JSON object with the keys url and position.
 */
package com.syveria.android.sdk.player.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A [JsonAdapter] for [PlayerWaterMark]; absent keys and unknown ones leave null.
 */
public class PlayerWaterMarkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlayerWaterMark>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "position")

  /**
   * This one String adapter serves both fields; a JSON null gives a null field.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun toString(): String = "GeneratedJsonAdapter(PlayerWaterMark)"

  override fun fromJson(reader: JsonReader): PlayerWaterMark {
    var url: String? = null
    var position: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for url, 1 for position) or -1 for any
      // other key. If a key repeats, the last value wins: {"url":"a","url":"b"} yields url "b".
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> position = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlayerWaterMark(url = url, position = position)
  }

  override fun toJson(writer: JsonWriter, value_: PlayerWaterMark?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are written for every watermark, in the order url, position, even when a value is
    // null.
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("position")
    nullableStringAdapter.toJson(writer, value_.position)
    writer.endObject()
  }
}
