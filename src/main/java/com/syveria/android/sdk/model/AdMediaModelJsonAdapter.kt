/*
 * Converts AdMediaModel to and from a JSON object keyed media_url, hls_url and mime_type, with one
 * shared nullable String adapter for all three. fromJson keeps each value in a local as keys
 * arrive in any order, then builds the model once the object ends. toJson always writes all three
 * keys, with JSON null for an absent hlsUrl or mimeType.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A [JsonAdapter] for [AdMediaModel]; absent keys keep the constructor's defaults and unknown
 * ones are skipped.
 */
public class AdMediaModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdMediaModel>() {
  /**
   * The position in this list is the number selectName returns, so the branches in fromJson must
   * follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "media_url",
      "hls_url",
      "mime_type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "media_url")

  override fun toString(): String = "GeneratedJsonAdapter(AdMediaModel)"

  override fun fromJson(reader: JsonReader): AdMediaModel {
    var mediaUrl: String? = null
    var hlsUrl: String? = null
    var mimeType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mediaUrl = nullableStringAdapter.fromJson(reader)
        1 -> hlsUrl = nullableStringAdapter.fromJson(reader)
        2 -> mimeType = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing or null media_url becomes an empty string so the non-null property is always set;
    // for example {"hls_url":"x"} yields mediaUrl "" and mimeType null.
    return AdMediaModel(
      mediaUrl = mediaUrl ?: "",
      hlsUrl = hlsUrl,
      mimeType = mimeType,
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdMediaModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("media_url")
    nullableStringAdapter.toJson(writer, value_.mediaUrl)
    writer.name("hls_url")
    nullableStringAdapter.toJson(writer, value_.hlsUrl)
    writer.name("mime_type")
    nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.endObject()
  }
}
