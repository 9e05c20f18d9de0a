/*
 * Reads a JSON object into a FilterObject and writes one back. fromJson keeps each value in a
 * local and clears one mask bit for each of the five constructor keys it sees. When all five
 * appeared, it calls the constructor directly; otherwise a cached reflective default-argument
 * constructor fills the missing ones. isSelected is assigned after construction, and only when
 * present.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [FilterObject] with standard Moshi argument resolution.
 */
public class FilterObjectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FilterObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "categoryId",
      "genreId",
      "slug",
      "isSelected")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<FilterObject>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FilterObject").append(')') }

  override fun fromJson(reader: JsonReader): FilterObject {
    // id starts at 0L rather than null because its parameter is a primitive long; when the key is
    // absent this placeholder is passed with bit 0 still set, so the constructor uses its own
    // default.
    var id: Long? = 0L
    var name: String? = null
    var categoryId: String? = null
    var genreId: String? = null
    var slug: String? = null
    var isSelected: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike required fields elsewhere, id clears a mask bit: its value may not be null, but
          // the key may be left out.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // $mask = $mask and (1 shl 0)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          genreId = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 3)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          slug = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 4)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
            "isSelected", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means bits 0 through 4 were all cleared, so id, name, categoryId, genreId and
    // slug were each read from JSON.
    if (mask0 == 0xffffffe0.toInt()) {
      val result = FilterObject(
        id = id!!,
        name = name,
        categoryId = categoryId,
        genreId = genreId,
        slug = slug
      )
        // Keeping result.isSelected when the key was absent preserves whatever value the model
        // gives it at construction.
        result.isSelected = isSelected ?: result.isSelected
        return result
    } else {
      // The parameter list must follow FilterObject's constructor plus the Int mask and the
      // marker, or the lookup throws NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FilterObject> =
          this.constructorRef ?:
          FilterObject::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // For example, JSON holding only name leaves the mask at 0xfffffffd, so id, categoryId,
      // genreId and slug all take their declared defaults.
      val result: FilterObject = localConstructor.newInstance(id, name, categoryId,
          genreId, slug,
          mask0,
          null)

        result.isSelected = isSelected ?: result.isSelected
        return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: FilterObject?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)

    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("categoryId")
    nullableStringAdapter.toJson(writer, value_.categoryId)

    writer.name("genreId")
    nullableStringAdapter.toJson(writer, value_.genreId)

    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)

    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)

    writer.endObject()
  }
}
