/*
 * Holds a channel's optional playback settings as read from JSON and carries them through a
 * Parcel. writeToParcel and CREATOR walk the twelve fields in the same order, so adding or moving
 * a field means changing both in step. A mismatch shifts every later read.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Playback details of a channel: DRM ids, deep links for app channels, quality limits and the
 * audio track languages. Every field may be absent.
 */
@JsonClass(generateAdapter = true)
class EpgChannelMeta(
    @Json(name = "drm_content_id") val drmContentId: String? = null,
    @Json(name = "drm_license_url") val drmLicenseUrl: String? = null,
    @Json(name = "deep_link_url") val deepLinkUrl: String? = null,
    @Json(name = "geo_region") val geoRegion: String? = null,
    @Json(name = "deep_link_url_firestick") val deepLinkUrlFireStick: String? = null,
    @Json(name = "min_video_quality") val minVideoQuality: VideoResolution? = null,
    @Json(name = "max_video_quality") val maxVideoQuality: VideoResolution? = null,
    @Json(name = "audio_tracks") val audioTracks: List<String>? = null,
    @Json(name = "playback") val playback: Boolean? = null,
    @Json(name = "distribution_type") val distributionType: String? = null,
    @Json(name = "source_type") val sourceType: String? = null,
    @Json(name = "recommendation") val recommendation: Int? = null
) : Parcelable {

    // Enums travel by name; Booleans and Ints carry a 0/1 presence flag before the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(drmContentId)
        parcel.writeString(drmLicenseUrl)
        parcel.writeString(deepLinkUrl)
        parcel.writeString(geoRegion)
        parcel.writeString(deepLinkUrlFireStick)
        // A null quality writes a null string, which CREATOR maps back to null. Any written name
        // must still be a VideoResolution constant when read, since valueOf throws for unknown
        // names.
        parcel.writeString(minVideoQuality?.name)
        parcel.writeString(maxVideoQuality?.name)
        // writeStringList pairs with createStringArrayList in CREATOR, and a null list reads back
        // as null.
        parcel.writeStringList(audioTracks)
        // playback takes two ints, the flag and then 1 or 0: false writes 1,0 and null writes only
        // 0.
        if (playback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (playback) 1 else 0)
        }
        parcel.writeString(distributionType)
        parcel.writeString(sourceType)
        // recommendation takes the flag and then the value, so 5 writes 1,5; the flag keeps a real
        // 0 distinct from null.
        if (recommendation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommendation)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EpgChannelMeta> {
            // Each flagged field reads its flag first and only then the value, so a null field
            // consumes one int, not two.
            override fun createFromParcel(parcel: Parcel) = EpgChannelMeta(
                drmContentId = parcel.readString(),
                drmLicenseUrl = parcel.readString(),
                deepLinkUrl = parcel.readString(),
                geoRegion = parcel.readString(),
                deepLinkUrlFireStick = parcel.readString(),
                minVideoQuality = parcel.readString()?.let { VideoResolution.valueOf(it) },
                maxVideoQuality = parcel.readString()?.let { VideoResolution.valueOf(it) },
                audioTracks = parcel.createStringArrayList(),
                playback = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                distributionType = parcel.readString(),
                sourceType = parcel.readString(),
                recommendation = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<EpgChannelMeta>(size)
        }
    }
}
