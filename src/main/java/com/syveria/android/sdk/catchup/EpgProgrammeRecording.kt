/*
 * Models a recorded EPG programme that Moshi builds from JSON and that Android can pass between
 * components as a Parcelable. The constructor parameters carry the server fields. The @Transient
 * properties hold list-side state that writeToParcel never writes, so they come back at their
 * defaults after unparceling. writeToParcel and CREATOR.createFromParcel must walk the fields in
 * the same order. Each nullable Int, Boolean or channel is stored as a 0/1 presence flag, followed
 * by its value only when the flag is 1.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.ItemModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class EpgProgrammeRecording(
    @Json(name = "id") var id: String,
    @Json(name = "channel_id") var channelId: Long,
    @Json(name = "title") var title: String? = null,
    @Json(name = "icon") var icon: String? = null,
    @Json(name = "rating") var rating: String? = null,
    @Json(name = "category") var category: String? = null,
    @Json(name = "duration") var duration: Int? = null,
    @Json(name = "content") var content: String? = null,
    @Json(name = "media_url") var mediaUrl: String? = null,
    @Json(name = "hls_url") var hlsUrl: String? = null,
    @Json(name = "status") var status: String? = null,
    @Json(name = "start_at") var startAt: Date? = null,
    @Json(name = "stop_at") var stopAt: Date? = null,
    @Json(name = "channel") var channel: EpgChannel? = null,
    @Json(name = "ulid") val ulid: String? = null,
    @Json(name = "is_canceled") val isCanceled: Boolean? = null,
    @Json(name = "repeat") val repeat: Boolean? = null,
    @Json(name = "current_status") val currentStatus: String? = null,
    @Json(name = "is_conflicting") val isConflicting: Boolean? = null
) : Parcelable, ItemModel {

    /**
     * None of these three properties are written to the parcel, so an unparceled copy starts
     * unselected, with no local channel and no favorite state.
     */
    @Transient
    var isSelected: Boolean = false
    @Transient
    var localChannel: EpgChannel? = null
    @Transient
    var isFavorite:Boolean? = null

    // Fixed to the id the recording was created with
    @Transient
    override val diffId: String = id

    /**
     * Prefers the HLS stream and falls back to media_url; the result is null only when both are
     * null.
     */
    fun playUrl(): String? {
        return hlsUrl ?: mediaUrl
    }

    /**
     * True when status equals "started" ignoring case, so "STARTED" also counts; a null status
     * gives false.
     */
    fun isGrowingEvent() = status.equals("started", true)

    override fun describeContents(): Int = 0

    /**
     * The order of writes here is the parcel layout that createFromParcel reads back. For a
     * duration of 45 the parcel gets 1 then 45; for a null duration only 0 is written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeLong(channelId)
        writeString(title)
        writeString(icon)
        writeString(rating)
        writeString(category)
        if (duration == null) writeInt(0) else {
            writeInt(1)
            writeInt(duration!!)
        }
        writeString(content)
        writeString(mediaUrl)
        writeString(hlsUrl)
        writeString(status)
        writeSerializable(startAt)
        writeSerializable(stopAt)
        if (channel == null) writeInt(0) else {
            writeInt(1)
            // The channel's own fields follow the flag inline and are read back by
            // EpgChannel.CREATOR.
            channel?.writeToParcel(this, flags)
        }
        writeString(ulid)
        if (isCanceled == null) writeInt(0) else {
            writeInt(1)
            // Booleans are written as 1 or 0 after the presence flag, so isCanceled=false writes 1
            // then 0.
            writeInt(if (isCanceled!!) 1 else 0)
        }
        if (repeat == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (repeat!!) 1 else 0)
        }
        writeString(currentStatus)
        if (isConflicting == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (isConflicting!!) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<EpgProgrammeRecording> {
        override fun createFromParcel(parcel: Parcel): EpgProgrammeRecording {
            // Arguments are read by position in the writeToParcel order. The !! on id holds
            // because id is a non-null String and is always written.
            return EpgProgrammeRecording(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                if (parcel.readInt() == 0) null else EpgChannel.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<EpgProgrammeRecording?> {
            return arrayOfNulls(size)
        }
    }

}
