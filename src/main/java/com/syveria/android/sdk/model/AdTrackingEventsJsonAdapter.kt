/*
 * Converts AdTrackingEvents to and from a JSON object with the optional keys impression and
 * view_complete, sending both through one shared AdTrackingEventPayload adapter. fromJson clears
 * one mask bit for each key it sees and calls the constructor directly only when both keys
 * appeared. Otherwise it passes the mask to the reflectively found, cached defaults constructor,
 * so absent properties take their defaults. toJson writes both keys in order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdTrackingEventsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdTrackingEvents>() {
  /**
   * Index order must match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("impression", "view_complete")

  private val nullableAdTrackingEventPayloadAdapter: JsonAdapter<AdTrackingEventPayload?> =
      moshi.adapter(AdTrackingEventPayload::class.java, emptySet(), "impression")

  @Volatile
  private var constructorRef: Constructor<AdTrackingEvents>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AdTrackingEvents").append(')')
    }

  public override fun fromJson(reader: JsonReader): AdTrackingEvents {
    var impression: AdTrackingEventPayload? = null
    var viewComplete: AdTrackingEventPayload? = null
    // Bit 0 is impression and bit 1 is viewComplete; a bit still set at the end means the default
    // is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          impression = nullableAdTrackingEventPayloadAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          viewComplete = nullableAdTrackingEventPayloadAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared; with only impression present, mask0 is
    // 0xfffffffe, so the reflective path runs and viewComplete takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AdTrackingEvents(
          impression = impression,
          viewComplete = viewComplete
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
      val localConstructor: Constructor<AdTrackingEvents> =
          this.constructorRef ?:
          AdTrackingEvents::class.java.getDeclaredConstructor(AdTrackingEventPayload::class.java,
              AdTrackingEventPayload::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the signature looked up above: two payloads, the mask, then null for the
      // marker parameter.
      return localConstructor.newInstance(
          impression,
          viewComplete,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Unknown keys skipped during reading are not kept, so reading and then writing emits only these
   * two keys.
   */
  public override fun toJson(writer: JsonWriter, value_: AdTrackingEvents?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("impression")
    nullableAdTrackingEventPayloadAdapter.toJson(writer, value_.impression)
    writer.name("view_complete")
    nullableAdTrackingEventPayloadAdapter.toJson(writer, value_.viewComplete)
    writer.endObject()
  }
}
