/*
 * Holds a recording together with the recordings after and before it. Moshi decodes it from JSON,
 * where the previous entry arrives as previous_recording and lands in lastRecording, and it is
 * carried between components as a Parcelable.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingPlaylist(
    @Json(name = "recording") var recording: EpgProgrammeRecording?,
    @Json(name = "next_recording") var nextRecording: EpgProgrammeRecording?,
    @Json(name = "previous_recording") var lastRecording: EpgProgrammeRecording?
): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Each slot gets a 0/1 presence flag and, if the flag is set, the full EpgProgrammeRecording
     * layout inline, in the fixed order current, next, previous.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (recording == null) writeInt(0) else {
            writeInt(1)
            recording!!.writeToParcel(dest, flags)
        }
        if (nextRecording == null) writeInt(0) else {
            writeInt(1)
            nextRecording!!.writeToParcel(dest, flags)
        }
        if (lastRecording == null) writeInt(0) else {
            writeInt(1)
            lastRecording!!.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RecordingPlaylist> {
        override fun createFromParcel(parcel: Parcel): RecordingPlaylist {
            // Reads the three slots in the same order, reusing EpgProgrammeRecording's CREATOR for
            // each slot whose flag is set.
            return RecordingPlaylist(
                if (parcel.readInt() == 0) null else EpgProgrammeRecording.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EpgProgrammeRecording.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EpgProgrammeRecording.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RecordingPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
