/*
 * Converts AdProvider to and from a JSON object keyed id, name and logo. It uses a boxed Long
 * adapter for id, so a JSON null or an absent key gives a null id. fromJson takes keys in any
 * order and skips unknown ones; toJson always emits all three keys, writing null for absent
 * values.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A [JsonAdapter] for [AdProvider]; absent keys keep the constructor's defaults and unknown
 * ones are skipped.
 */
public class AdProviderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdProvider>() {
  /**
   * The order sets the selectName index: 0 is id, 1 is name, 2 is logo, matching the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "logo")

  /**
   * javaObjectType asks for java.lang.Long rather than the primitive type, whose adapter would
   * reject a JSON null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  override fun toString(): String = "GeneratedJsonAdapter(AdProvider)"

  override fun fromJson(reader: JsonReader): AdProvider {
    var id: Long? = null
    var name: String? = null
    var logo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> logo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdProvider(
      id = id,
      name = name,
      logo = logo,
    )
  }

  override fun toJson(writer: JsonWriter, value_: AdProvider?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.endObject()
  }
}
