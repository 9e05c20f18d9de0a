/*
 * Converts HlsProbeResult to and from a JSON object whose snake_case keys are matched by position
 * in a fixed options table. fromJson reads keys in any order and skips unknown ones. It hands each
 * value to a per-type adapter and records which defaultable properties appeared in a bit mask.
 * When all of them appeared it calls the primary constructor directly; otherwise it looks up the
 * synthetic default-argument constructor once, caches it, and lets that constructor fill in the
 * absent values. toJson always writes all eight keys in a fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HlsProbeResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HlsProbeResult>() {
  /**
   * The index of each name here must match its branch number in fromJson; selectName returns -1
   * for any name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source",
      "reachable", "playlist", "segments", "throughput", "latency_ms", "latency_rating", "errors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "reachable")

  private val nullableHlsProbePlaylistResultAdapter:
      JsonAdapter<HlsProbePlaylistResult?> =
      moshi.adapter(HlsProbePlaylistResult::class.java, emptySet(), "playlist")

  private val nullableHlsProbeSegmentsResultAdapter:
      JsonAdapter<HlsProbeSegmentsResult?> =
      moshi.adapter(HlsProbeSegmentsResult::class.java, emptySet(), "segments")

  private val nullableHlsProbeThroughputResultAdapter:
      JsonAdapter<HlsProbeThroughputResult?> =
      moshi.adapter(HlsProbeThroughputResult::class.java, emptySet(), "throughput")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "latencyMs")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "latencyRating")

  private val listOfDiagnosticsProbeErrorAdapter:
      JsonAdapter<List<DiagnosticsProbeError>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DiagnosticsProbeError::class.java),
      emptySet(), "errors")

  /**
   * Resolved on first use of the reflective path; concurrent first calls may each look it up, and
   * the last write wins, so the only cost is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HlsProbeResult>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HlsProbeResult").append(')') }

  override fun fromJson(reader: JsonReader): HlsProbeResult {
    var source: String? = null
    // This false is never what fills an absent reachable: a missing key leaves bit 1 set, and the
    // class default applies instead.
    var reachable: Boolean? = false
    var playlist: HlsProbePlaylistResult? = null
    var segments: HlsProbeSegmentsResult? = null
    var throughput: HlsProbeThroughputResult? = null
    var latencyMs: Long? = null
    var latencyRating: String? = null
    var errors: List<DiagnosticsProbeError>? = null
    // All bits start set, and each branch clears its property's bit, from reachable at bit 1 to
    // errors at bit 7; bit 0, for source, is never cleared because source has no default.
    var mask0 = -1
    reader.beginObject()
    // A repeated key overwrites the earlier value and clears the same bit again.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected here, while a missing key is caught later by
          // missingProperty in either branch.
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
        }
        1 -> {
          reachable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reachable",
              "reachable", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          playlist = nullableHlsProbePlaylistResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          segments = nullableHlsProbeSegmentsResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          throughput = nullableHlsProbeThroughputResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          latencyMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          latencyRating = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          errors = listOfDiagnosticsProbeErrorAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("errors", "errors", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff01 means bits 1-7 are all cleared, so every defaultable key was present; the !!
    // below cannot fail, because each bit is cleared only after a non-null assignment.
    if (mask0 == 0xffffff01.toInt()) {
      return HlsProbeResult(
        source = source ?: throw Util.missingProperty("source", "source", reader),
        reachable = reachable!!,
        playlist = playlist,
        segments = segments,
        throughput = throughput,
        latencyMs = latencyMs,
        latencyRating = latencyRating,
        errors = errors!!,
      )
    } else {
      // Example: input holding only source and reachable leaves mask0 at 0xfffffffd, so this path
      // runs with bits 2-7 set, and playlist through errors take their declared defaults.
      val localConstructorRef = this.constructorRef ?:
          HlsProbeResult::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, HlsProbePlaylistResult::class.java,
          HlsProbeSegmentsResult::class.java, HlsProbeThroughputResult::class.java,
          Long::class.javaObjectType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to ignore in favor of defaults; the
      // trailing null fills its marker parameter.
      return localConstructorRef.newInstance(
          source ?: throw Util.missingProperty("source", "source", reader),
          reachable,
          playlist,
          segments,
          throughput,
          latencyMs,
          latencyRating,
          errors,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HlsProbeResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys follow constructor order, and null values of nullable properties are still passed to
    // their nullable adapters.
    writer.beginObject()
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("reachable")
    booleanAdapter.toJson(writer, value_.reachable)
    writer.name("playlist")
    nullableHlsProbePlaylistResultAdapter.toJson(writer, value_.playlist)
    writer.name("segments")
    nullableHlsProbeSegmentsResultAdapter.toJson(writer, value_.segments)
    writer.name("throughput")
    nullableHlsProbeThroughputResultAdapter.toJson(writer, value_.throughput)
    writer.name("latency_ms")
    nullableLongAdapter.toJson(writer, value_.latencyMs)
    writer.name("latency_rating")
    nullableStringAdapter.toJson(writer, value_.latencyRating)
    writer.name("errors")
    listOfDiagnosticsProbeErrorAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
