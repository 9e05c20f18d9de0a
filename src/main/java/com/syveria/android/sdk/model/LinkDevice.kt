/*
 * Models a linked session entry that is a plain device or, when type is "recording", a DVR
 * recording, and derives display text and request bodies from it. Moshi annotations map the
 * snake_case JSON names, while writeToParcel and CREATOR move the same fifteen constructor fields
 * through a Parcel in one fixed order. The label, subtitle and time-range helpers all switch on
 * isRecording. isSelected is not parcelled, so it is false again after a Parcel round trip.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.utils.format
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@JsonClass(generateAdapter = true)
class LinkDevice(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "uuid") val uuid: String? = null,
    @Json(name = "platform") val platform: String? = null,
    @Json(name = "model") val model: String? = null,
    @Json(name = "device") val device: String? = null,
    @Json(name = "device_name") val deviceName: String? = null,
    @Json(name = "is_active") val active: Boolean = false,
    @Json(name = "eth_mac_address") val ethMacAddress: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "ulid") val ulid: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "start_at") val startAt: String? = null,
    @Json(name = "stop_at") val stopAt: String? = null,
    @Json(name = "channel_program_record_id") val channelProgramRecordId: Long? = null,
    @Json(name = "context_id") val contextId: String? = null,
) : Parcelable, ItemModel {
    var isSelected: Boolean = false

    /**
     * Prefers uuid, then ulid, then the numeric id, so an entry with neither string still gets a
     * key such as "0".
     */
    override val diffId: String
        get() = uuid ?: ulid ?: id.toString()

    val isRecording: Boolean
        get() = type == "recording"

    /**
     * Each fallback chain ends in fixed text, so the label is never null; a recording with no
     * title and no model shows "Recording".
     */
    fun sessionLabel(): String =
        if (isRecording) title ?: model ?: "Recording" else deviceName ?: model ?: "Device"

    fun sessionSubtitle(): String =
        if (isRecording) sessionTimeRange() ?: "DVR recording" else listOfNotNull(platform, device).joinToString(" • ")

    fun sessionTimeRange(): String? {
        if (!isRecording) {
            return null
        }
        // Each end is formatted on its own and joined with an en dash; with only startAt the
        // result is that single time, and with neither the blank string becomes null.
        return listOfNotNull(startAt?.let { formatSessionTime(it) }, stopAt?.let { formatSessionTime(it) })
            .joinToString(" – ")
            .takeIf { it.isNotBlank() }
    }

    fun sessionTerminateLabel(): String =
        if (isRecording) "Stop Recording" else "Terminate Session"

    /**
     * Falls back to uuid and then to an empty string, so the recording_ulid key is always present
     * even when both ids are null.
     */
    fun recordingSessionStopRequest(): Map<String, String> =
        mapOf("recording_ulid" to (ulid ?: uuid ?: ""))

    fun sessionDestroyRequest(): Map<String, String> = sessionContextRequest()

    fun sessionTerminateRequest(): Map<String, String> = sessionContextRequest()

    /**
     * Backs both the destroy and the terminate request. Keys are added only when a value exists,
     * so the map can be empty: a blank contextId is dropped, and an id of 0 with no uuid gives no
     * device_id.
     */
    private fun sessionContextRequest(): Map<String, String> = buildMap {
        contextId?.takeIf { it.isNotBlank() }?.let { put("context_id", it) }
        (uuid ?: id.takeIf { it != 0L }?.toString())?.let { put("device_id", it) }
    }

    private fun formatSessionTime(iso: String): String? {
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        )
        // Patterns are tried in order and the first successful parse wins; a failure throws and
        // moves on to the next pattern, and if none match, the raw string is returned unchanged.
        for (pattern in formats) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.getDefault()).apply {
                    // UTC applies to text that carries no offset of its own, such as input matched
                    // by the literal 'Z' pattern.
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                return sdf.parse(iso)?.format("dd MMM, hh:mm a")
            } catch (_: Exception) {
            }
        }
        return iso
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel exactly, because a Parcel
     * carries no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(uuid)
        dest.writeString(platform)
        dest.writeString(model)
        dest.writeString(device)
        dest.writeString(deviceName)
        dest.writeInt(if (active) 1 else 0)
        dest.writeString(ethMacAddress)
        dest.writeString(type)
        dest.writeString(ulid)
        dest.writeString(title)
        dest.writeString(startAt)
        dest.writeString(stopAt)
        // A presence flag comes before the nullable Long, because a Parcel has no null Long;
        // createFromParcel reads the flag first.
        if (channelProgramRecordId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(channelProgramRecordId)
        }
        dest.writeString(contextId)
    }

    companion object CREATOR : Parcelable.Creator<LinkDevice> {
        override fun createFromParcel(parcel: Parcel): LinkDevice {
            val id = parcel.readLong()
            val uuid = parcel.readString()
            val platform = parcel.readString()
            val model = parcel.readString()
            val device = parcel.readString()
            val deviceName = parcel.readString()
            val active = parcel.readInt() != 0
            val ethMacAddress = parcel.readString()
            val type = parcel.readString()
            val ulid = parcel.readString()
            val title = parcel.readString()
            val startAt = parcel.readString()
            val stopAt = parcel.readString()
            val channelProgramRecordId = if (parcel.readInt() == 0) null else parcel.readLong()
            val contextId = parcel.readString()
            return LinkDevice(
                id = id,
                uuid = uuid,
                platform = platform,
                model = model,
                device = device,
                deviceName = deviceName,
                active = active,
                ethMacAddress = ethMacAddress,
                type = type,
                ulid = ulid,
                title = title,
                startAt = startAt,
                stopAt = stopAt,
                channelProgramRecordId = channelProgramRecordId,
                contextId = contextId,
            )
        }

        override fun newArray(size: Int): Array<LinkDevice?> = arrayOfNulls(size)
    }
}
