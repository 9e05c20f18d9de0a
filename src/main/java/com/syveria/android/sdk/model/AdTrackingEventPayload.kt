/*
 * Holds one ad tracking event, serialized to JSON by Moshi's generated adapter and passed between
 * Android components as a Parcelable. writeToParcel and Creator must use the same field order:
 * adId, campaignId, placement, event, sessionId. Each nullable number is preceded by an int flag.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Событие трекинга рекламы
 */
@JsonClass(generateAdapter = true)
data class AdTrackingEventPayload(
    /** Идентификатор рекламы */
    @Json(name = "ad_id")
    val adId: Long,

    /** Идентификатор кампании */
    @Json(name = "campaign_id")
    val campaignId: Long? = null,

    /** Идентификатор плейсмента */
    @Json(name = "placement")
    val placement: Int? = null,

    /** Тип события трекинга */
    @Json(name = "event")
    val event: String,

    /** Идентификатор сессии */
    @Json(name = "session_id")
    val sessionId: String? = null
) : Parcelable {

    /**
     * Записывает поля события в parcel
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(adId)
        // Flag 0 means null with no value following, and flag 1 is followed by the value. Skipping
        // the flag would shift every later read.
        if (campaignId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(campaignId)
        }
        if (placement == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(placement)
        }
        // event is non-null, which the !! in createFromParcel relies on. sessionId may be null.
        dest.writeString(event)
        dest.writeString(sessionId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdTrackingEventPayload> = Creator()
    }

    /** Parcelable creator для восстановления события из parcel */
    class Creator : Parcelable.Creator<AdTrackingEventPayload> {
        /**
         * Arguments are evaluated in order, so each flag is read just before the value it guards.
         */
        override fun createFromParcel(parcel: Parcel): AdTrackingEventPayload = AdTrackingEventPayload(
            adId = parcel.readLong(),
            campaignId = if (parcel.readInt() == 0) null else parcel.readLong(),
            placement = if (parcel.readInt() == 0) null else parcel.readInt(),
            event = parcel.readString()!!,
            sessionId = parcel.readString()
        )

        override fun newArray(size: Int): Array<AdTrackingEventPayload?> = arrayOfNulls(size)
    }
}
