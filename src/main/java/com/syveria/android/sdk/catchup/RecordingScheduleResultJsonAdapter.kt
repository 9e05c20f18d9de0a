/*
 * Converts RecordingScheduleResult to and from a JSON object with snake_case keys using Moshi.
 * Reading matches each key by its index in options and passes the value to one of five delegate
 * adapters. It also clears one mask bit per property seen, and the mask then picks between the
 * plain constructor and a cached reflective defaults constructor. Writing emits all eleven
 * properties in a fixed order through the same delegate adapters.
 */
package com.syveria.android.sdk.catchup

import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.network.response.SessionDevicesData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingScheduleResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecordingScheduleResult>() {
  /**
   * selectName returns each name's position in this list, so the when branches in fromJson depend
   * on this order. Adding or reordering a key needs the matching branch and mask bit changed too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ulid",
      "channel_id", "title", "message", "program_status", "current_status", "device_limit",
      "devices", "error_code", "session_devices")

  /**
   * Shared by all six string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "channelId")

  /**
   * Serves both deviceLimit and errorCode.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "deviceLimit")

  private val nullableListOfLinkDeviceAdapter: JsonAdapter<List<LinkDevice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LinkDevice::class.java),
      emptySet(), "devices")

  private val nullableSessionDevicesDataAdapter: JsonAdapter<SessionDevicesData?> =
      moshi.adapter(SessionDevicesData::class.java, emptySet(), "sessionDevicesData")

  /**
   * Holds the defaults constructor after its first reflective lookup. It is volatile so that a
   * reference stored by one thread is seen by others, though concurrent first calls may each do
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RecordingScheduleResult>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RecordingScheduleResult").append(')') }

  override fun fromJson(reader: JsonReader): RecordingScheduleResult {
    var id: String? = null
    var ulid: String? = null
    var channelId: Long? = null
    var title: String? = null
    var message: String? = null
    var programStatus: String? = null
    var currentStatus: String? = null
    var deviceLimit: Int? = null
    var devices: List<LinkDevice>? = null
    var errorCode: Int? = null
    var sessionDevicesData: SessionDevicesData? = null
    // The mask starts with all 32 bits set, and each property read clears its own bit, from bit 0
    // for id up to bit 10 for session_devices. A bit still set later means that key was absent. A
    // key present with JSON null still clears its bit, and a repeated key overwrites the earlier
    // value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
        id = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xfffffffe.toInt()
      }
          1 -> {
        ulid = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xfffffffd.toInt()
      }
          2 -> {
        channelId = nullableLongAdapter.fromJson(reader)
        mask = mask and 0xfffffffb.toInt()
      }
          3 -> {
        title = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xfffffff7.toInt()
      }
          4 -> {
        message = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xffffffef.toInt()
      }
          5 -> {
        programStatus = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xffffffdf.toInt()
      }
          6 -> {
        currentStatus = nullableStringAdapter.fromJson(reader)
        mask = mask and 0xffffffbf.toInt()
      }
          7 -> {
        deviceLimit = nullableIntAdapter.fromJson(reader)
        mask = mask and 0xffffff7f.toInt()
      }
          8 -> {
        devices = nullableListOfLinkDeviceAdapter.fromJson(reader)
        mask = mask and 0xfffffeff.toInt()
      }
          9 -> {
        errorCode = nullableIntAdapter.fromJson(reader)
        mask = mask and 0xfffffdff.toInt()
      }
          10 -> {
        sessionDevicesData = nullableSessionDevicesDataAdapter.fromJson(reader)
        mask = mask and 0xfffffbff.toInt()
      }
          -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
    }
  }
    reader.endObject()
    // -0x800 is 0xFFFFF800, the mask with bits 0 to 10 all cleared. That means all eleven keys
    // appeared, so the ordinary constructor can take the values directly.
    if (mask == -0x800) {
      @Suppress("UNCHECKED_CAST")
      return RecordingScheduleResult(
        id = id,
        ulid = ulid,
        channelId = channelId,
        title = title,
        message = message,
        programStatus = programStatus,
        currentStatus = currentStatus,
        deviceLimit = deviceLimit,
        devices = devices,
        errorCode = errorCode,
        sessionDevicesData = sessionDevicesData
      )
    }
    // Otherwise the Kotlin defaults constructor is used. It takes the eleven values, then the
    // mask, whose set bits name the parameters to replace with their declared defaults, then a
    // marker passed as null. For example, a body with only id and title gives mask 0xFFFFFFF6
    // (-10), so the other nine parameters take their defaults.
    val localConstructor: Constructor<RecordingScheduleResult> = this.constructorRef ?:
        RecordingScheduleResult::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaObjectType,
        List::class.java, Int::class.javaObjectType, SessionDevicesData::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      id,
      ulid,
      channelId,
      title,
      message,
      programStatus,
      currentStatus,
      deviceLimit,
      devices,
      errorCode,
      sessionDevicesData,
      mask,
      null
    )
  }

  /**
   * Null input throws instead of writing JSON null. Every property is written, and whether null
   * ones appear in the output follows the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: RecordingScheduleResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("ulid")
    nullableStringAdapter.toJson(writer, value_.ulid)
    writer.name("channel_id")
    nullableLongAdapter.toJson(writer, value_.channelId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("program_status")
    nullableStringAdapter.toJson(writer, value_.programStatus)
    writer.name("current_status")
    nullableStringAdapter.toJson(writer, value_.currentStatus)
    writer.name("device_limit")
    nullableIntAdapter.toJson(writer, value_.deviceLimit)
    writer.name("devices")
    nullableListOfLinkDeviceAdapter.toJson(writer, value_.devices)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.name("session_devices")
    nullableSessionDevicesDataAdapter.toJson(writer, value_.sessionDevicesData)
    writer.endObject()
  }
}
