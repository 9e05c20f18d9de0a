/*
 * Reads and writes a RecordingPlaylist as a JSON object holding up to three EpgProgrammeRecording
 * entries, all passed through one shared nullable adapter from Moshi. fromJson walks the object
 * key by key, matches each name against a fixed options table and fills three locals, then builds
 * the playlist after the object closes. toJson writes the same three names in a fixed order.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordingPlaylistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingPlaylist>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("recording", "next_recording", "previous_recording")

  private val nullableEpgProgrammeRecordingAdapter:
      JsonAdapter<EpgProgrammeRecording?> =
      moshi.adapter(EpgProgrammeRecording::class.java, emptySet(),
      "recording")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RecordingPlaylist")
      append(')') }

  override fun fromJson(reader: JsonReader): RecordingPlaylist {
    var recording: EpgProgrammeRecording? = null
    var nextRecording: EpgProgrammeRecording? = null
    var previousRecording: EpgProgrammeRecording? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns an index into options, so 0, 1 and 2 follow the order of the names
      // above. A key that appears twice keeps its last value, and a missing key or a JSON null
      // leaves that entry null.
      when (reader.selectName(this.options)) {
        0 -> {
          recording = this.nullableEpgProgrammeRecordingAdapter.fromJson(reader)
        }
        1 -> {
          nextRecording = this.nullableEpgProgrammeRecordingAdapter.fromJson(reader)
        }
        2 -> {
          previousRecording = this.nullableEpgProgrammeRecordingAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The "previous_recording" key lands in lastRecording, and toJson reads lastRecording back out
    // under that same key.
    return RecordingPlaylist(
      recording = recording,
      nextRecording = nextRecording,
      lastRecording = previousRecording,
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecordingPlaylist?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("recording")
    this.nullableEpgProgrammeRecordingAdapter.toJson(writer, value_.recording)
    writer.name("next_recording")
    this.nullableEpgProgrammeRecordingAdapter.toJson(writer, value_.nextRecording)
    writer.name("previous_recording")
    this.nullableEpgProgrammeRecordingAdapter.toJson(writer, value_.lastRecording)
    writer.endObject()
  }
}
