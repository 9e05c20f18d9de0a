/*
 * Watermark settings are read from JSON through Moshi (the JsonClass annotation ties the class to
 * PlayerWaterMarkJsonAdapter) and passed between components inside a Parcel. Both fields are
 * nullable strings, so a missing url or position stays null on either path.
 */
package com.syveria.android.sdk.player.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A watermark drawn over the video: the picture at [url], placed at [position] (for example
 * "top_right").
 */
@JsonClass(generateAdapter = true)
class PlayerWaterMark(
    @Json(name = "url") val url: String? = null,
    @Json(name = "position") val position: String? = null
) : Parcelable {

    /**
     * The write order, url then position, must match the read order in createFromParcel; swapping
     * one side would swap the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(position)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayerWaterMark> {
            override fun createFromParcel(parcel: Parcel): PlayerWaterMark =
                PlayerWaterMark(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<PlayerWaterMark?> = arrayOfNulls(size)
        }
    }
}
