package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One stream of a channel, for example one per audio language. A null language means the stream
 * is not tied to a language.
 */
@JsonClass(generateAdapter = false)
class ChannelUrl(
    @Json(name = "url") val url: String,
    @Json(name = "language") val language: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(language)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelUrl> {
            override fun createFromParcel(parcel: Parcel) =
                ChannelUrl(url = parcel.readString().orEmpty(), language = parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<ChannelUrl>(size)
        }
    }
}
