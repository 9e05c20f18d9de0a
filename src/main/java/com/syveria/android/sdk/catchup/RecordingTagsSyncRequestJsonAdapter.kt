/*
 * Reads and writes RecordingTagsSyncRequest as a JSON object whose only key is tags. With no
 * optional properties there is no mask or defaults constructor. The value is required and is
 * checked after the object ends.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class RecordingTagsSyncRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingTagsSyncRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "tags")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RecordingTagsSyncRequest").append(')') }

  override fun fromJson(reader: JsonReader): RecordingTagsSyncRequest {
    var tags: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          // An explicit null for tags throws the exception built by Util.unexpectedNull instead of
          // being stored.
          0 -> tags = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tags", "tags", reader)
          -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
    }
  }
    reader.endObject()
    // If the key never appeared, tags is still null here and Util.missingProperty supplies the
    // exception. A repeated key keeps the last list.
    return RecordingTagsSyncRequest(
      tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecordingTagsSyncRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
