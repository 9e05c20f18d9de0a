/*
 * Converts DiagnosticsCapabilities to and from a JSON object with eleven boolean flags and a
 * nested codecs object. fromJson reads keys in any order into local variables and records in a bit
 * mask which of the twelve fields appeared. If every field appeared, the public constructor is
 * called directly. Otherwise a reflective constructor is called that takes the mask, so the
 * class's declared defaults fill in the missing fields. toJson always writes all twelve keys, in a
 * fixed order.
 */
package com.syveria.android.sdk.diagnostics.connection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DiagnosticsCapabilitiesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiagnosticsCapabilities>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson and the mask bits must follow this order: index n clears bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("playlist_timing",
      "segment_timing", "throughput", "buffer", "startup_time", "first_frame", "current_bitrate",
      "resolution", "video_codec", "audio_codec", "dropped_frames", "codecs")

  /**
   * This one adapter handles all eleven boolean fields, because they share the same type and
   * annotations.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "playlistTiming")

  private val diagnosticsCodecsAdapter: JsonAdapter<DiagnosticsCodecs> =
      moshi.adapter(DiagnosticsCodecs::class.java, emptySet(), "codecs")

  @Volatile
  private var constructorRef: Constructor<DiagnosticsCapabilities>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("DiagnosticsCapabilities").append(')') }

  override fun fromJson(reader: JsonReader): DiagnosticsCapabilities {
    // These starting values are only placeholders. If a key is absent, its bit stays set and the
    // constructor replaces the passed value with the class default, so false or null here is never
    // used as a real value.
    var playlistTiming: Boolean? = false
    var segmentTiming: Boolean? = false
    var throughput: Boolean? = false
    var buffer: Boolean? = false
    var startupTime: Boolean? = false
    var firstFrame: Boolean? = false
    var currentBitrate: Boolean? = false
    var resolution: Boolean? = false
    var videoCodec: Boolean? = false
    var audioCodec: Boolean? = false
    var droppedFrames: Boolean? = false
    var codecs: DiagnosticsCodecs? = null
    // Starts with all 32 bits set. Each field that is read clears its bit, so any bit still set
    // marks a field that was missing from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null flag throws instead of falling back to the
          // default. If a key appears twice, the later value wins, and clearing the bit again has
          // no effect.
          playlistTiming = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlistTiming",
              "playlist_timing", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          segmentTiming = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmentTiming",
              "segment_timing", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          throughput = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("throughput",
              "throughput", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          buffer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buffer",
              "buffer", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          startupTime = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startupTime",
              "startup_time", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          firstFrame = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstFrame",
              "first_frame", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          currentBitrate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentBitrate",
              "current_bitrate", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          resolution = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolution",
              "resolution", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          videoCodec = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoCodec",
              "video_codec", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          audioCodec = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioCodec",
              "audio_codec", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          droppedFrames = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("droppedFrames",
              "dropped_frames", reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          // The nested object is parsed by the codecs adapter, and a null value here is rejected
          // in the same way.
          codecs = diagnosticsCodecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecs",
              "codecs", reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next key, so
          // extra keys sent by a newer server are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 means that all twelve low bits were cleared. For example, if only throughput and
    // codecs were read, mask0 is -1 with bits 0x4 and 0x800 cleared, which gives 0xfffff7fb, and
    // control goes to the constructor that applies defaults.
    if (mask0 == 0xfffff000.toInt()) {
      return DiagnosticsCapabilities(
        playlistTiming = playlistTiming!!,
        segmentTiming = segmentTiming!!,
        throughput = throughput!!,
        buffer = buffer!!,
        startupTime = startupTime!!,
        firstFrame = firstFrame!!,
        currentBitrate = currentBitrate!!,
        resolution = resolution!!,
        videoCodec = videoCodec!!,
        audioCodec = audioCodec!!,
        droppedFrames = droppedFrames!!,
        codecs = codecs!!
      )
    } else {
      // This is Kotlin's default-argument constructor: twelve field parameters, then the int mask,
      // then a marker parameter. The lookup fails with NoSuchMethodException if the class's
      // parameter list stops matching these types.
      val localConstructorRef = this.constructorRef ?:
          DiagnosticsCapabilities::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          DiagnosticsCodecs::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
      // Passes the mask unchanged. For each set bit, the constructor ignores the placeholder value
      // and evaluates that parameter's default. The trailing null fills the marker parameter.
      return localConstructorRef.newInstance(
          playlistTiming,
          segmentTiming,
          throughput,
          buffer,
          startupTime,
          firstFrame,
          currentBitrate,
          resolution,
          videoCodec,
          audioCodec,
          droppedFrames,
          codecs,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects a null value. Callers that need to write null should use nullSafe(). The key names
   * mirror the options list so that output can be read back by fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: DiagnosticsCapabilities?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playlist_timing")
    booleanAdapter.toJson(writer, value_.playlistTiming)
    writer.name("segment_timing")
    booleanAdapter.toJson(writer, value_.segmentTiming)
    writer.name("throughput")
    booleanAdapter.toJson(writer, value_.throughput)
    writer.name("buffer")
    booleanAdapter.toJson(writer, value_.buffer)
    writer.name("startup_time")
    booleanAdapter.toJson(writer, value_.startupTime)
    writer.name("first_frame")
    booleanAdapter.toJson(writer, value_.firstFrame)
    writer.name("current_bitrate")
    booleanAdapter.toJson(writer, value_.currentBitrate)
    writer.name("resolution")
    booleanAdapter.toJson(writer, value_.resolution)
    writer.name("video_codec")
    booleanAdapter.toJson(writer, value_.videoCodec)
    writer.name("audio_codec")
    booleanAdapter.toJson(writer, value_.audioCodec)
    writer.name("dropped_frames")
    booleanAdapter.toJson(writer, value_.droppedFrames)
    writer.name("codecs")
    diagnosticsCodecsAdapter.toJson(writer, value_.codecs)
    writer.endObject()
  }
}
