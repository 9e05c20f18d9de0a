package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Where the ad's action leads when the viewer responds to it: a web address or an app deep link.
 */
@JsonClass(generateAdapter = true)
class AdCallback(
    @Json(name = "type") val type: String? = null,
    @Json(name = "url") val url: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdCallback> {
            override fun createFromParcel(parcel: Parcel) =
                AdCallback(type = parcel.readString(), url = parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<AdCallback>(size)
        }
    }
}
