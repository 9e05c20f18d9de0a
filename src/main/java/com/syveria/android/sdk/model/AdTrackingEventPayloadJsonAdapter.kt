/*
 * Converts AdTrackingEventPayload to and from a JSON object with the keys ad_id, campaign_id,
 * placement, event and session_id. It uses one Moshi delegate adapter per property type, each
 * created once when this adapter is built. Reading walks the object key by key, keeps each value
 * in a local, and records in a bit mask which of the defaulted properties appeared. ad_id and
 * event must be present and non-null. When all three defaulted properties appeared, the regular
 * constructor is called; otherwise the Kotlin defaults constructor is looked up by reflection,
 * cached, and given the mask.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdTrackingEventPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdTrackingEventPayload>() {
  /**
   * Key order sets the index selectName returns, so it must match the branches of the when in
   * fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("ad_id", "campaign_id", "placement", "event", "session_id")

  /**
   * Long::class.java is the primitive long type, while the nullable adapters below ask for the
   * boxed javaObjectType; the last argument names the property for error messages.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "adId")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "campaignId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "placement")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "event")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sessionId")

  @Volatile
  private var constructorRef: Constructor<AdTrackingEventPayload>? = null

  /**
   * Capacity 44 is the exact length of the text built below.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AdTrackingEventPayload").append(')')
    }

  public override fun fromJson(reader: JsonReader): AdTrackingEventPayload {
    var adId: Long? = null
    var campaignId: Long? = null
    var placement: Int? = null
    var event: String? = null
    var sessionId: String? = null
    // Bit i stands for constructor parameter i; the bits still set at the end tell the defaults
    // constructor which parameters take their default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> adId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adId", "ad_id",
            reader)
        1 -> {
          campaignId = nullableLongAdapter.fromJson(reader)
          // An explicit JSON null also clears the bit, so null is passed instead of the declared
          // default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          placement = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
            reader)
        4 -> {
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe9 is -1 with bits 1, 2 and 4 cleared, meaning campaign_id, placement and session_id
    // were all seen.
    if (mask0 == 0xffffffe9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AdTrackingEventPayload(
          adId = adId ?: throw Util.missingProperty("adId", "ad_id", reader),
          campaignId = campaignId,
          placement = placement,
          event = event ?: throw Util.missingProperty("event", "event", reader),
          sessionId = sessionId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      val localConstructor: Constructor<AdTrackingEventPayload> =
          this.constructorRef ?:
          AdTrackingEventPayload::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: input with only ad_id and event leaves mask0 at -1, so bits 1, 2 and 4 stay set
      // and campaignId, placement and sessionId come from their declared defaults; the trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          adId ?: throw Util.missingProperty("adId", "ad_id", reader),
          campaignId,
          placement,
          event ?: throw Util.missingProperty("event", "event", reader),
          sessionId,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all five keys in a fixed order; for a null optional value, whether the pair appears
   * follows the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: AdTrackingEventPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ad_id")
    longAdapter.toJson(writer, value_.adId)
    writer.name("campaign_id")
    nullableLongAdapter.toJson(writer, value_.campaignId)
    writer.name("placement")
    nullableIntAdapter.toJson(writer, value_.placement)
    writer.name("event")
    stringAdapter.toJson(writer, value_.event)
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.endObject()
  }
}
