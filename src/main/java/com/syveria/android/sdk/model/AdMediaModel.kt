/*
 * Carries an ad creative's three strings through JSON and through a Parcel. The Parcel form writes
 * and reads them in one fixed order, so writeToParcel and CREATOR must change together.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The creative of an ad: an image or video file at mediaUrl, and for video optionally an HLS
 * stream at hlsUrl.
 */
@JsonClass(generateAdapter = true)
class AdMediaModel(
    @Json(name = "media_url") val mediaUrl: String = "",
    @Json(name = "hls_url") val hlsUrl: String? = null,
    @Json(name = "mime_type") val mimeType: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(hlsUrl)
        parcel.writeString(mimeType)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdMediaModel> {
            // readString is declared nullable, so mediaUrl falls back to the empty string, the
            // same value the constructor gives when the key is absent.
            override fun createFromParcel(parcel: Parcel) = AdMediaModel(
                mediaUrl = parcel.readString() ?: "",
                hlsUrl = parcel.readString(),
                mimeType = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<AdMediaModel>(size)
        }
    }
}
