/*
 * Models a purchasable package record that a Moshi-generated adapter reads from JSON and that
 * Android passes between components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * form a pair: they must handle the same fields in the same order and with the same primitive
 * types. If one side changes without the other, every later field is misread.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlacartePackage(
    @Json(name = "id") var id: Int,
    @Json(name = "package_id") var package_id: Int,
    @Json(name = "activated_at") var activationDate:String,
    @Json(name = "deactivated_at") var deactivationDate: String,
    @Json(name = "is_addon") var isAddOn: Boolean,
    @Json(name = "trial") var trial: Boolean,
    @Json(name = "name") var name: String?,
    @Json(name = "code") var code: String?,
    @Json(name = "cost") var cost: Double?,
    @Json(name = "cost_float") var costFloat:String?,
    @Json(name = "channel_ids") var channel_ids:String?
):Parcelable {

    /**
     * Booleans are stored as ints, 1 for true and 0 for false. Any reorder here must be mirrored
     * in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(package_id)
        parcel.writeString(activationDate)
        parcel.writeString(deactivationDate)
        parcel.writeInt(if (isAddOn) 1 else 0)
        parcel.writeInt(if (trial) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(code)
        // A presence flag precedes the nullable cost
        val cost = this.cost
        // With flag 0, no double is written, so the reader must check the flag before calling
        // readDouble or it would consume the next field's bytes.
        if (cost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(cost)
        }
        parcel.writeString(costFloat)
        parcel.writeString(channel_ids)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlacartePackage> {
        /**
         * The activation and deactivation dates are asserted non-null because their constructor
         * parameters are non-null Strings.
         */
        override fun createFromParcel(parcel: Parcel): AlacartePackage {
            return AlacartePackage(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString())
        }

        /**
         * Required by Parcelable.Creator; it returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<AlacartePackage?> {
            return arrayOfNulls(size)
        }
    }


}
