/*
 * Reads and writes HlsProbeSegmentsResult as a JSON object with six snake_case keys. One Int
 * adapter serves the three counts, and one nullable Long adapter serves the three durations.
 * fromJson tracks the keys it sees in a bit mask. When all six appear it calls the primary
 * constructor; otherwise it looks up the default-argument constructor once, caches it in
 * constructorRef, and passes the mask so absent properties take their declared defaults. toJson
 * always emits all six keys in declaration order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HlsProbeSegmentsResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HlsProbeSegmentsResult>() {
  /**
   * Positions here are the branch numbers in fromJson; reordering one without the other would
   * route values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tested", "successful",
      "failed", "avg_duration_ms", "min_duration_ms", "max_duration_ms")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "tested")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "avgDurationMs")

  @Volatile
  private var constructorRef: Constructor<HlsProbeSegmentsResult>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HlsProbeSegmentsResult").append(')') }

  override fun fromJson(reader: JsonReader): HlsProbeSegmentsResult {
    // These zeros never fill an absent count: a missing key leaves its mask bit set, and the
    // constructor's own default of 0 applies.
    var tested: Int? = 0
    var successful: Int? = 0
    var failed: Int? = 0
    var avgDurationMs: Long? = null
    var minDurationMs: Long? = null
    var maxDurationMs: Long? = null
    // Bits 0-5 stand for tested through maxDurationMs in order; a set bit means the key was not
    // seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a count throws, whereas a null duration below is accepted as null.
          tested = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tested", "tested",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          successful = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("successful",
              "successful", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          failed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("failed", "failed",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          avgDurationMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          minDurationMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          maxDurationMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means all six low bits are cleared. Example: {"tested":3,"failed":1} leaves mask0
    // at 0xfffffffa, with bits 1, 3, 4 and 5 set, so the reflective path yields successful 0 and
    // all durations null.
    if (mask0 == 0xffffffc0.toInt()) {
      return HlsProbeSegmentsResult(
        tested = tested!!,
        successful = successful!!,
        failed = failed!!,
        avgDurationMs = avgDurationMs,
        minDurationMs = minDurationMs,
        maxDurationMs = maxDurationMs,
      )
    } else {
      // The synthetic constructor takes the six properties, then the Int mask, then a marker
      // parameter, which the trailing null below fills.
      val localConstructorRef = this.constructorRef ?:
          HlsProbeSegmentsResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaObjectType,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructorRef.newInstance(
          tested,
          successful,
          failed,
          avgDurationMs,
          minDurationMs,
          maxDurationMs,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HlsProbeSegmentsResult?) {
    // Null is rejected instead of written; a nullable value must go through the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tested")
    intAdapter.toJson(writer, value_.tested)
    writer.name("successful")
    intAdapter.toJson(writer, value_.successful)
    writer.name("failed")
    intAdapter.toJson(writer, value_.failed)
    writer.name("avg_duration_ms")
    nullableLongAdapter.toJson(writer, value_.avgDurationMs)
    writer.name("min_duration_ms")
    nullableLongAdapter.toJson(writer, value_.minDurationMs)
    writer.name("max_duration_ms")
    nullableLongAdapter.toJson(writer, value_.maxDurationMs)
    writer.endObject()
  }
}
