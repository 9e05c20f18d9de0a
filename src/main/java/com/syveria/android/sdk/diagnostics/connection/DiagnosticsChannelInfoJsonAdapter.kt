/*
 * Converts DiagnosticsChannelInfo to and from a JSON object with the keys id and channel_name.
 * fromJson reads the keys in any order and clears bit 0 or bit 1 of a mask as each one is found.
 * If both keys are present, it calls the public constructor. Otherwise it calls the cached
 * default-argument constructor so the declared defaults fill the gaps. The two keys differ in how
 * they treat null: a null id throws, while a null channel_name is stored as is.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DiagnosticsChannelInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiagnosticsChannelInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "channel_name")

  /**
   * Reads id as a non-null Int, so a non-integer or null value fails here.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channelName")

  @Volatile
  private var constructorRef: Constructor<DiagnosticsChannelInfo>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DiagnosticsChannelInfo").append(')') }

  override fun fromJson(reader: JsonReader): DiagnosticsChannelInfo {
    var id: Int? = 0
    var channelName: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
              "id", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // A JSON null here is accepted and counts as present, so the default is not applied.
          channelName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. For example, if only id was read, mask0 is
    // 0xfffffffe, and the default constructor sets channelName to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return DiagnosticsChannelInfo(
        id = id!!,
        channelName = channelName
      )
    } else {
      // The parameter types must match the class exactly: int id, String channelName, int mask,
      // then the marker.
      val localConstructorRef = this.constructorRef ?:
          DiagnosticsChannelInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
      return localConstructorRef.newInstance(
          id,
          channelName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DiagnosticsChannelInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("channel_name")
    // A null name is passed on to the writer as a null value. It is not skipped here.
    nullableStringAdapter.toJson(writer, value_.channelName)
    writer.endObject()
  }
}
