/*
 * Converts RecordingSchedulesResponse to and from JSON with the keys data, device_limit and
 * devices. Each value goes through a delegate adapter obtained from the Moshi instance in the
 * constructor. Converting list elements is therefore left to whatever adapters that instance has
 * for EpgProgrammeRecording and LinkDevice. A three-bit mask of seen keys chooses between the
 * plain constructor and a reflective one that fills in defaults.
 */
package com.syveria.android.sdk.catchup

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingSchedulesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingSchedulesResponse>() {
  /**
   * The index in this list is what selectName returns, and it must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "device_limit", "devices")

  /**
   * Built for the parameterized type List<EpgProgrammeRecording> so that Moshi resolves the
   * element adapter.
   */
  private val nullableListOfEpgProgrammeRecordingAdapter: JsonAdapter<List<EpgProgrammeRecording>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      EpgProgrammeRecording::class.java), emptySet(), "data")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "deviceLimit")

  private val nullableListOfLinkDeviceAdapter: JsonAdapter<List<LinkDevice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LinkDevice::class.java),
      emptySet(), "devices")

  @Volatile
  private var constructorRef: Constructor<RecordingSchedulesResponse>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RecordingSchedulesResponse").append(')') }

  override fun fromJson(reader: JsonReader): RecordingSchedulesResponse {
    var data: List<EpgProgrammeRecording>? = null
    var deviceLimit: Int? = null
    var devices: List<LinkDevice>? = null
    // Cleared bits record which of data (bit 0), device_limit (bit 1) and devices (bit 2) were
    // read. A repeated key overwrites the value but clears the same bit.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
        data = nullableListOfEpgProgrammeRecordingAdapter.fromJson(reader)
        mask = mask and 0xfffffffe.toInt()
      }
          1 -> {
        deviceLimit = nullableIntAdapter.fromJson(reader)
        mask = mask and 0xfffffffd.toInt()
      }
          2 -> {
        devices = nullableListOfLinkDeviceAdapter.fromJson(reader)
        mask = mask and 0xfffffffb.toInt()
      }
          -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
    }
  }
    reader.endObject()
    // -8 is 0xFFFFFFF8, all three bits cleared. A body holding only data leaves the mask at -2, so
    // deviceLimit and devices take their null defaults.
    if (mask == -8) {
      return RecordingSchedulesResponse(
        data = data,
        deviceLimit = deviceLimit,
        devices = devices
      )
    }
    // The reflective lookup happens only on the first body missing a key, and the result is reused
    // through constructorRef.
    val localConstructor: Constructor<RecordingSchedulesResponse> = this.constructorRef ?:
        RecordingSchedulesResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      data,
      deviceLimit,
      devices,
      mask,
      null
    )
  }

  /**
   * Writes the three keys in a fixed order, whichever of them were present when read.
   */
  override fun toJson(writer: JsonWriter, value_: RecordingSchedulesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfEpgProgrammeRecordingAdapter.toJson(writer, value_.data)
    writer.name("device_limit")
    nullableIntAdapter.toJson(writer, value_.deviceLimit)
    writer.name("devices")
    nullableListOfLinkDeviceAdapter.toJson(writer, value_.devices)
    writer.endObject()
  }
}
