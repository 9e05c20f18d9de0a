/*
 * Holds one scheduled programme of an EPG channel, read from JSON through Moshi and passed between
 * Android components as a Parcelable. Schedule helpers derive display times, a live flag, progress
 * and duration from startAt and stopAt.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.utils.format
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * id, ulid, startAt and stopAt have no defaults, so the generated Moshi adapter fails on JSON
 * missing any of them.
 */
@JsonClass(generateAdapter = true)
class EpgChannelProgram(
    @Json(name = "id") var id: Int,
    @Json(name = "ulid") var ulid: String,
    @Json(name = "channel_id") val channelId: Long? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "sub_title") var subTitle: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "start_at") val startAt: Date,
    @Json(name = "stop_at") val stopAt: Date
) : ItemModel, Parcelable {
    /**
     * Not written to the parcel, so an instance rebuilt by Creator starts unselected.
     */
    var isSelected: Boolean = false

    // Fixed at construction time; later id changes do not affect it.
    override val diffId: String = id.toString()

    /**
     * Write order must match the reads in createFromParcel; channelId is preceded by an Int flag,
     * 0 for null or 1 for a following Long, since writeLong cannot carry null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ulid)
        if (channelId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(channelId)
        }
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(content)
        parcel.writeString(category)
        parcel.writeString(icon)
        parcel.writeString(rating)
        parcel.writeSerializable(startAt)
        parcel.writeSerializable(stopAt)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<EpgChannelProgram> {
        /**
         * ulid is read with !!, so a parcel holding a null string there throws
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): EpgChannelProgram = EpgChannelProgram(
            parcel.readInt(),
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date
        )

        override fun newArray(size: Int): Array<EpgChannelProgram?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpgChannelProgram> = Creator()
    }

    val startTimeFormat: String
        get() = startAt.format("hh:mm a")

    /** The programme's end time as a formatted string (e.g. "01:45 PM"). */
    private val stopTimeFormat: String
        get() = stopAt.format("hh:mm a")

    /** "startTime - endTime" string e.g. "12:30 PM - 01:45 PM". */
    fun formattedProgrammeTime(): String = "$startTimeFormat - $stopTimeFormat"

    /**
     * True only when now is strictly after start and at or before stop; each comparison creates
     * its own Date().
     */
    fun isCurrentProgramme(): Boolean {
        return startAt < Date() && stopAt >= Date()
    }

    /** Elapsed percentage (0...100) of this programme measured at [now], clamped. */
    fun liveProgress(now: Date = Date()): Int {
        val total = stopAt.time - startAt.time
        if (total <= 0) return 0
        val elapsed = now.time - startAt.time
        return ((elapsed * 100L) / total).toInt().coerceIn(0, 100)
    }

    /**
     * Converts to whole minutes and drops the remainder, so 90 seconds gives 1; a stop before
     * start gives a negative count.
     */
    fun durationDifferenceMinute(): Long {
        val difference = stopAt.time - startAt.time
        return TimeUnit.MILLISECONDS.toMinutes(difference)
    }
}
