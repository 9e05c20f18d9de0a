/*
 * Reads and writes AdPreloadMeta as a JSON object with six snake_case keys, each mapped to one
 * constructor property. There are four nested adapters, and two of them are shared: one handles
 * both string fields and one handles both long fields. fromJson clears one mask bit for each key
 * it finds. If every key was present it calls the plain constructor; otherwise it uses a cached
 * default-argument constructor. toJson writes all six keys in the same order as the options list.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdPreloadMetaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdPreloadMeta>() {
  /**
   * The position of each name is the index selectName returns (session_id 0 through generated_at
   * 5), and the when branches in fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "refresh_after_ms",
      "requested_placements", "refresh_after_s", "count", "generated_at")

  /**
   * This adapter is used for both session_id and generated_at. The last argument only names a
   * property for error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  /**
   * This adapter is used for both refresh_after_ms and refresh_after_s. The boxed Long type lets a
   * JSON null be read.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "refreshAfterMs")

  /**
   * The list elements use the boxed Integer type, because a generic List cannot hold primitive
   * ints.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "requestedPlacements")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  @Volatile
  private var constructorRef: Constructor<AdPreloadMeta>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AdPreloadMeta").append(')')
  }

  /**
   * Every default in AdPreloadMeta is null, so a missing key and an explicit JSON null give the
   * same property value.
   */
  public override fun fromJson(reader: JsonReader): AdPreloadMeta {
    var sessionId: String? = null
    var refreshAfterMs: Long? = null
    var requestedPlacements: List<Int>? = null
    var refreshAfterS: Long? = null
    var count: Int? = null
    var generatedAt: String? = null
    // Each cleared bit marks a field that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          refreshAfterMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

        2 -> {
          requestedPlacements = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }

        3 -> {
          refreshAfterS = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }

        4 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }

        5 -> {
          generatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with bits 0x01 through 0x20 cleared, meaning all six keys appeared. For example,
    // if only session_id and count appear, the mask is -1 with bits 0x01 and 0x10 cleared, which
    // is -18, and the code below runs.
    if (mask0 == -64) {
      return AdPreloadMeta(
          sessionId = sessionId,
          refreshAfterMs = refreshAfterMs,
          requestedPlacements = requestedPlacements,
          refreshAfterS = refreshAfterS,
          count = count,
          generatedAt = generatedAt
      )
    }
    // Missing fields are filled by the constructor's default values.
    val localConstructor: Constructor<AdPreloadMeta> = this.constructorRef
        ?: AdPreloadMeta::class.java.getDeclaredConstructor(String::class.java,
            Long::class.javaObjectType, List::class.java, Long::class.javaObjectType,
            Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments must match the parameter types given to getDeclaredConstructor: the six
    // properties, then the mask, then a null for the marker parameter. The mask tells the Kotlin
    // default-argument constructor which parameters to replace with defaults.
    return localConstructor.newInstance(sessionId, refreshAfterMs, requestedPlacements,
        refreshAfterS, count, generatedAt, mask0, null)
  }

  /**
   * Both refresh fields share the long adapter, and each is written under its own key. Null
   * properties are passed to the nested adapters, and the writer's serializeNulls setting decides
   * whether those keys appear.
   */
  public override fun toJson(writer: JsonWriter, value_: AdPreloadMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("refresh_after_ms")
    nullableLongAdapter.toJson(writer, value_.refreshAfterMs)
    writer.name("requested_placements")
    nullableListOfIntAdapter.toJson(writer, value_.requestedPlacements)
    writer.name("refresh_after_s")
    nullableLongAdapter.toJson(writer, value_.refreshAfterS)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("generated_at")
    nullableStringAdapter.toJson(writer, value_.generatedAt)
    writer.endObject()
  }
}
