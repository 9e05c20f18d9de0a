/*
 * Holds a title and a list of EpgProgrammeRecording items read from the JSON keys "title" and
 * "data", plus an isSelected flag kept outside the constructor. It copies itself through an
 * Android Parcel, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingPrimetimeResponse(

    @Json(name = "title")
    var title: String? = null,

    @Json(name = "data")
    var recordings: List<EpgProgrammeRecording>? = null
) : Parcelable {

    var isSelected: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is title, then a 0/1 flag for whether the list exists, then the count and each
     * item. A null list writes only title and 0, while an empty list writes title, 1, 0 and comes
     * back as an empty list. isSelected is not written, so a copy restored from a parcel starts at
     * false.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        if (recordings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recordings?.size ?: 0)
            recordings?.forEach { recording ->
                recording.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RecordingPrimetimeResponse> {
        override fun createFromParcel(parcel: Parcel): RecordingPrimetimeResponse {
            val title = parcel.readString()
            val flag = parcel.readInt()
            val recordings = if (flag == 0) null else {
                val count = parcel.readInt()
                ArrayList<EpgProgrammeRecording>(count).apply {
                    for (i in 0 until count) {
                        add(EpgProgrammeRecording.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return RecordingPrimetimeResponse(title, recordings)
        }

        override fun newArray(size: Int): Array<RecordingPrimetimeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
