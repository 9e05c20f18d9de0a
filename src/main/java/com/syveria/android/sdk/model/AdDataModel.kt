/*
 * Holds one ad as decoded by Moshi from JSON, together with local selection state, and lets it
 * travel between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * use a hand-built layout in which every nullable non-string field is preceded by an int flag, 0
 * for null and 1 for present. The reader must consume fields in exactly the order the writer emits
 * them, so any field change has to be made at the same position on both sides. submitImpression
 * and submitCallback pass the ad to AdTracking under a fixed event name and log the resolved ad
 * id.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.utils.AdTracking
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import timber.log.Timber

@JsonClass(generateAdapter = true)
class AdDataModel(
    @Json(name = "media") val media: AdMediaModel,
    @Json(name = "uuid") val uuid: String,
    @Json(name = "id") val id: Long? = null,
    @Json(name = "ad_id") val adId: Long? = null,
    @Json(name = "campaign_id") val campaignId: Long? = null,
    @Json(name = "primary_text") val primaryText: String?,
    @Json(name = "primary_text_tr") var primaryTextTranslations: LanguageTranslation? = null,
    @Json(name = "provider") val provider: AdProvider?,
    @Json(name = "description") val description: String?,
    @Json(name = "description_tr") var descriptionTranslations: LanguageTranslation? = null,
    @Json(name = "headline") val headline: String?,
    @Json(name = "headline_tr") var headlineTranslations: LanguageTranslation? = null,
    @Json(name = "web_display_url") val webDisplayUrl: String?,
    @Json(name = "web_url") val webUrl: String?,
    @Json(name = "placement_code") var placementCode: Int? = null,
    @Json(name = "trackerUuid") var trackerUuid: String? = null,
    @Json(name = "geo_postal_codes") var geoPostalCodes: String? = null,
    @Json(name = "languages") var languages: List<String>? = null,
    @Json(name = "ad_overlay") var adOverlay: Boolean? = null,
    @Json(name = "display_time") var adDisplayTime: Int? = null,
    @Json(name = "ad_width_ratio") var adWidthRatio: Float? = null,
    @Json(name = "ad_height_ratio") var adHeightRatio: Float? = null,
    @Json(name = "placements") var placements: List<Int>? = null,
    @Json(name = "priority") val priority: Int? = null,
    @Json(name = "exclusive") val exclusive: Boolean? = null,
    @Json(name = "min_interval") val minInterval: Int? = null,
    @Json(name = "tracking_placement") val trackingPlacement: Int? = null,
    @Json(name = "tracking_events") val trackingEvents: AdTrackingEvents? = null,
    @Json(name = "callback") val callback: AdCallback? = null
) : Parcelable {

    // These three fields sit outside the constructor and are not written to the parcel, so a
    // parcelled copy comes back with null, false and 0.
    var adPlacementCode: String? = null
    var isSelected: Boolean = false
    var localPriority: Int = 0

    // Falls back to 10 when no positive display time is set.
    val bannerDuration: Int
        get() {
            // Copying to a local lets the null and range checks smart-cast, since adDisplayTime is
            // a var; for example null, 0 or -5 give 10, while 15 gives 15.
            val displayTime = adDisplayTime
            return if (displayTime == null || displayTime <= 0) 10 else displayTime
        }

    // Prefers adId and falls back to id; adId=null with id=7 yields 7, and both null yields null.
    fun resolvedAdId(): Long? = adId ?: id

    // Queues the event under the name "impression" with the given placement and session, both of
    // which may be null.
    fun submitImpression(placement: Int?, sessionId: String?) {
        AdTracking.enqueueAdEvent(this, "impression", placement, sessionId)
        Timber.tag("AD ==>").v("impression ad=${resolvedAdId()} placement=$placement")
    }

    // Same path as submitImpression, but the event name is "view_complete".
    fun submitCallback(placement: Int?, sessionId: String?) {
        AdTracking.enqueueAdEvent(this, "view_complete", placement, sessionId)
        Timber.tag("AD ==>").v("view_complete ad=${resolvedAdId()} placement=$placement")
    }

    override fun describeContents() = 0

    // media is written first without a flag because it is non-null, and plain strings also go
    // without a flag because writeString stores null itself.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        media.writeToParcel(dest, flags)
        writeString(uuid)

        // id=42 writes 1 followed by the long 42, while null writes only 0, which is why the
        // reader checks the flag before reading a value.
        if (id == null) writeInt(0) else { writeInt(1); writeLong(id) }
        if (adId == null) writeInt(0) else { writeInt(1); writeLong(adId) }
        if (campaignId == null) writeInt(0) else { writeInt(1); writeLong(campaignId) }

        writeString(primaryText)
        if (primaryTextTranslations == null) writeInt(0) else { writeInt(1); primaryTextTranslations?.writeToParcel(dest, flags) }
        if (provider == null) writeInt(0) else { writeInt(1); provider.writeToParcel(dest, flags) }

        writeString(description)
        if (descriptionTranslations == null) writeInt(0) else { writeInt(1); descriptionTranslations?.writeToParcel(dest, flags) }

        writeString(headline)
        if (headlineTranslations == null) writeInt(0) else { writeInt(1); headlineTranslations?.writeToParcel(dest, flags) }

        writeString(webDisplayUrl)
        writeString(webUrl)

        if (placementCode == null) writeInt(0) else { writeInt(1); writeInt(placementCode!!) }
        writeString(trackerUuid)
        writeString(geoPostalCodes)
        writeStringList(languages)

        // A Boolean becomes two ints, the presence flag and then 1 or 0; for example false writes
        // 1, 0.
        if (adOverlay == null) writeInt(0) else { writeInt(1); writeInt(if (adOverlay!!) 1 else 0) }
        if (adDisplayTime == null) writeInt(0) else { writeInt(1); writeInt(adDisplayTime!!) }
        if (adWidthRatio == null) writeInt(0) else { writeInt(1); writeFloat(adWidthRatio!!) }
        if (adHeightRatio == null) writeInt(0) else { writeInt(1); writeFloat(adHeightRatio!!) }

        // A list is written as the flag, the size and then each element, so [3, 5] writes 1, 2, 3,
        // 5 and null writes just 0.
        if (placements == null) writeInt(0) else { writeInt(1); writeInt(placements!!.size); placements!!.forEach { writeInt(it) } }

        if (priority == null) writeInt(0) else { writeInt(1); writeInt(priority) }
        if (exclusive == null) writeInt(0) else { writeInt(1); writeInt(if (exclusive!!) 1 else 0) }
        if (minInterval == null) writeInt(0) else { writeInt(1); writeInt(minInterval) }
        if (trackingPlacement == null) writeInt(0) else { writeInt(1); writeInt(trackingPlacement) }

        // writeParcelable also records the class name, so the reader has to use readParcelable
        // with a class loader here rather than calling a CREATOR directly.
        if (trackingEvents == null) writeInt(0) else { writeInt(1); writeParcelable(trackingEvents, flags) }
        if (callback == null) writeInt(0) else { writeInt(1); callback.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<AdDataModel> {
        /**
         * Each read below mirrors one write above in the same position; a mismatch shifts every
         * following read onto the wrong bytes.
         */
        override fun createFromParcel(parcel: Parcel): AdDataModel {
            val media = AdMediaModel.CREATOR.createFromParcel(parcel)
            // The non-null assertion relies on uuid having been written from a non-null property.
            val uuid = parcel.readString()!!

            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val adId = if (parcel.readInt() == 0) null else parcel.readLong()
            val campaignId = if (parcel.readInt() == 0) null else parcel.readLong()

            val primaryText = parcel.readString()
            val primaryTextTranslations =
                if (parcel.readInt() == 0) null else LanguageTranslation.CREATOR.createFromParcel(parcel)

            val provider = if (parcel.readInt() == 0) null else AdProvider.CREATOR.createFromParcel(parcel)

            val description = parcel.readString()
            val descriptionTranslations =
                if (parcel.readInt() == 0) null else LanguageTranslation.CREATOR.createFromParcel(parcel)

            val headline = parcel.readString()
            val headlineTranslations =
                if (parcel.readInt() == 0) null else LanguageTranslation.CREATOR.createFromParcel(parcel)

            val webDisplayUrl = parcel.readString()
            val webUrl = parcel.readString()

            val placementCode = if (parcel.readInt() == 0) null else parcel.readInt()
            val trackerUuid = parcel.readString()
            val geoPostalCodes = parcel.readString()
            // Pairs with writeStringList, so a list written as null reads back as null.
            val languages = parcel.createStringArrayList()

            // Any nonzero flag is treated as present, then the next int decodes the value, nonzero
            // meaning true.
            val adOverlay = when (parcel.readInt()) { 0 -> null; else -> parcel.readInt() != 0 }
            val adDisplayTime = if (parcel.readInt() == 0) null else parcel.readInt()
            val adWidthRatio = if (parcel.readInt() == 0) null else parcel.readFloat()
            val adHeightRatio = if (parcel.readInt() == 0) null else parcel.readFloat()

            val placements = if (parcel.readInt() == 0) null else {
                // n is the size written before the elements and is also used as the initial
                // capacity.
                val n = parcel.readInt()
                ArrayList<Int>(n).apply { repeat(n) { add(parcel.readInt()) } }
            }

            val priority = if (parcel.readInt() == 0) null else parcel.readInt()
            val exclusive = when (parcel.readInt()) { 0 -> null; else -> parcel.readInt() != 0 }
            val minInterval = if (parcel.readInt() == 0) null else parcel.readInt()
            val trackingPlacement = if (parcel.readInt() == 0) null else parcel.readInt()

            // The class loader of AdTrackingEvents is passed so the recorded class name can be
            // resolved.
            val trackingEvents =
                if (parcel.readInt() == 0) null else parcel.readParcelable<AdTrackingEvents>(AdTrackingEvents::class.java.classLoader)

            val callback = if (parcel.readInt() == 0) null else AdCallback.CREATOR.createFromParcel(parcel)

            // Named arguments rebuild the object; adPlacementCode, isSelected and localPriority
            // are left at their initial values.
            return AdDataModel(
                media = media,
                uuid = uuid,
                id = id,
                adId = adId,
                campaignId = campaignId,
                primaryText = primaryText,
                primaryTextTranslations = primaryTextTranslations,
                provider = provider,
                description = description,
                descriptionTranslations = descriptionTranslations,
                headline = headline,
                headlineTranslations = headlineTranslations,
                webDisplayUrl = webDisplayUrl,
                webUrl = webUrl,
                placementCode = placementCode,
                trackerUuid = trackerUuid,
                geoPostalCodes = geoPostalCodes,
                languages = languages,
                adOverlay = adOverlay,
                adDisplayTime = adDisplayTime,
                adWidthRatio = adWidthRatio,
                adHeightRatio = adHeightRatio,
                placements = placements,
                priority = priority,
                exclusive = exclusive,
                minInterval = minInterval,
                trackingPlacement = trackingPlacement,
                trackingEvents = trackingEvents,
                callback = callback
            )
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<AdDataModel?> = arrayOfNulls(size)
    }
}
