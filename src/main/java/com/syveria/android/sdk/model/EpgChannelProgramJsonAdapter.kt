/*
 * Reads a JSON object into an EpgChannelProgram and writes one back, using a fixed table of key
 * names and per-type Moshi adapters created once from the given Moshi. fromJson gathers each key's
 * value into a local and clears a mask bit for each of the seven optional fields it sees. If all
 * seven appeared, it calls the constructor directly; otherwise it calls a default-argument
 * constructor, found by reflection, so that missing fields get their declared defaults. isSelected
 * is set after construction on both paths.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * A [JsonAdapter] for [EpgChannelProgram] with standard Moshi argument resolution.
 */
public class EpgChannelProgramJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EpgChannelProgram>() {
  /**
   * The position of each name is the index selectName returns, and it also picks the mask bit that
   * branch clears, so the when branches and bit constants in fromJson must change with any
   * reordering here.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "ulid",
      "channel_id",
      "title",
      "sub_title",
      "content",
      "category",
      "icon",
      "rating",
      "start_at",
      "stop_at",
      "isSelected")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ulid")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "channelId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "startAt")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<EpgChannelProgram>? = null

  /**
   * The capacity of 39 is the exact result length: 21 characters of prefix, 17 of the type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("EpgChannelProgram").append(')') }

  override fun fromJson(reader: JsonReader): EpgChannelProgram {
    var id: Int? = null
    var ulid: String? = null
    var channelId: Long? = null
    var title: String? = null
    var subTitle: String? = null
    var content: String? = null
    var category: String? = null
    var icon: String? = null
    var rating: String? = null
    var startAt: Date? = null
    var stopAt: Date? = null
    var isSelected: Boolean? = null
    // Starts with every bit set, and bits 2 through 8 are cleared as channel_id through rating are
    // read, even when their value is JSON null; a bit still set later tells the constructor to use
    // that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields take no mask bit: an explicit JSON null fails here, while an absent key
        // is reported only after the loop, by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> ulid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ulid", "ulid",
            reader)
        2 -> {
          channelId = nullableLongAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          title = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 3)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subTitle = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 4)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          content = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 5)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          category = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 6)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          icon = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 7)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          rating = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 8)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> startAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startAt",
            "start_at", reader)
        10 -> stopAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopAt",
            "stop_at", reader)
        11 -> isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
            "isSelected", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe03 is -1 with bits 2 through 8 cleared, meaning every optional key appeared; an
    // object lacking only icon leaves bit 7 set, giving 0xfffffe83, and takes the reflective path.
    if (mask0 == 0xfffffe03.toInt()) {
      @Suppress("UNCHECKED_CAST")
      val result = EpgChannelProgram(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        ulid = ulid ?: throw Util.missingProperty("ulid", "ulid", reader),
        channelId = channelId,
        title = title,
        subTitle = subTitle,
        content = content,
        category = category,
        icon = icon,
        rating = rating,
        startAt = startAt ?: throw Util.missingProperty("startAt", "start_at", reader),
        stopAt = stopAt ?: throw Util.missingProperty("stopAt", "stop_at", reader)
      )
        // isSelected is not a constructor argument, so it is assigned here, and the elvis keeps
        // the object's own value when the key was absent.
        result.isSelected = isSelected ?: result.isSelected
        return result
    } else {
      // These types must match the model's eleven values plus the Int mask and the marker, or
      // getDeclaredConstructor throws NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<EpgChannelProgram> =
          this.constructorRef ?:
          EpgChannelProgram::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Date::class.java, Date::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Required values are checked again here, so a missing id, ulid, start_at or stop_at fails
      // the same way on both paths; the trailing null fills the marker slot.
      val result: EpgChannelProgram = localConstructor.newInstance(id ?: throw
          Util.missingProperty("id", "id", reader), ulid ?: throw
          Util.missingProperty("ulid", "ulid", reader), channelId, title, subTitle, content,
          category, icon, rating, startAt ?: throw Util.missingProperty("startAt", "start_at",
          reader), stopAt ?: throw Util.missingProperty("stopAt", "stop_at", reader),
          mask0,
          null)

        result.isSelected = isSelected ?: result.isSelected
        return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: EpgChannelProgram?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)

    writer.name("ulid")
    stringAdapter.toJson(writer, value_.ulid)

    writer.name("channel_id")
    nullableLongAdapter.toJson(writer, value_.channelId)

    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)

    writer.name("sub_title")
    nullableStringAdapter.toJson(writer, value_.subTitle)

    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)

    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)

    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)

    writer.name("rating")
    nullableStringAdapter.toJson(writer, value_.rating)

    writer.name("start_at")
    dateAdapter.toJson(writer, value_.startAt)

    writer.name("stop_at")
    dateAdapter.toJson(writer, value_.stopAt)

    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)

    writer.endObject()
  }
}
