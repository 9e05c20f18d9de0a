/*
 * Holds an advertiser's optional id, name and logo and carries them through a Parcel. The id needs
 * a 0/1 marker because Parcel.writeLong cannot hold a null.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The advertiser behind an ad.
 */
@JsonClass(generateAdapter = true)
class AdProvider(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "logo") val logo: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable id.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(name)
        parcel.writeString(logo)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdProvider> {
            // Reads the flag first. A 0 gives a null id without reading a long; any other value
            // means the id follows, so flag 1 then 42 gives id 42. Name and logo follow in write
            // order.
            override fun createFromParcel(parcel: Parcel) = AdProvider(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                name = parcel.readString(),
                logo = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<AdProvider>(size)
        }
    }
}
