/*
 * EpgChannel holds one TV channel from the programme guide. Moshi reads it through a generated
 * adapter, and Gson reads it through the @SerializedName names. It is sent between Android
 * components as a Parcelable. Its helper methods resolve values that depend on the runtime
 * context: the icon, the localized name, the play URL for the chosen audio track, the
 * device-specific deeplink and the programme now on air. They read shared state from
 * SharedManager, AudioTrackStore and CasApplication. toChannelMediaItem packs the resolved values
 * into a SecureMediaItem for the player. writeToParcel and the private Parcel constructor must
 * handle the fields in exactly the same order, and any change to one must be mirrored in the
 * other.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.isFireStickDevice
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.syveria.android.sdk.utils.AudioTrackStore
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.NumberFormat
import java.util.Locale

@JsonClass(generateAdapter = true)
class EpgChannel(
    @Json(name = "id")
    @SerializedName("id")
    var id: Long = 0L,
    @Json(name = "ulid")
    val ulid: String? = null,
    @SerializedName("call_letters")
    @Json(name = "call_letters")
    val callLetter: String? = null,
    @Json(name = "categories")
    val categories: List<Long>? = null,
    @Json(name = "channel_name")
    @SerializedName("channel_name")
    val channelName: String? = null,
    @Json(name = "logo_clipart")
    @SerializedName("logo_clipart")
    val icon: String? = null,
    @Json(name = "ala_carte_price")
    @SerializedName("ala_carte_price")
    val alaCartePrice: Double? = null,
    @Json(name = "dark_logo_clipart")
    val iconDark: String? = null,
    @Json(name = "icon_asset")
    @SerializedName("icon_asset")
    val iconAsset: String? = null,
    @Json(name = "language")
    val language: String? = null,
    @Json(name = "format")
    val format: String? = null,
    @Json(name = "channel_url")
    @SerializedName("channel_url")
    val channelPlayUrl: String? = null,
    @SerializedName("timeshift_enabled")
    @Json(name = "timeshift_enabled")
    val timeshiftEnabled: Boolean? = null,
    @Json(name = "timeshift_url")
    val timeshiftUrl: String? = null,
    @Json(name = "channel_urls")
    val channelUrls: List<ChannelUrl>? = null,
    @Json(name = "subscribed")
    val subscribed: Boolean? = null,
    @Json(name = "adult")
    val adult: Boolean? = null,
    @SerializedName("channel_number")
    @Json(name = "channel_number")
    var channelNo: Int? = null,
    @Json(name = "broadcaster_id")
    var broadcasterId: Long? = null,
    @Json(name = "provider")
    var provider: EpgChannelProvider? = null,
    @Json(name = "meta")
    var meta: EpgChannelMeta? = null,
    @Json(name = "content_rating")
    var contentRating: Int? = null,
    @Json(name = "channel_name_tr")
    var nameTranslations: LanguageTranslation? = null,
    @Json(name = "watermarks")
    var watermarks: List<PlayerWaterMark>? = null,
    @Json(name = "currentProgram")
    var currentProgram: EpgChannelProgram? = null,
    @Json(name = "nextChannelProgram")
    var nextChannelProgram: EpgChannelProgram? = null,
    @Json(name = "recordings")
    var recordings: List<EpgProgrammeRecording>? = null,
    ) : Parcelable, ItemModel {

    // isSelected is not written to the parcel, so an instance rebuilt from a parcel always starts
    // with it false.
    var isSelected = false
    // diffId is computed once, when the object is constructed. Because id is a var, assigning a
    // new id afterwards leaves diffId holding the old value.
    override val diffId: String = id.toString()

    // Each nullable non-String field is read after an int marker, where 0 means null and any other
    // value means a value follows. Strings need no marker because readString returns null by
    // itself. The read order must match writeToParcel field for field, or every later field is
    // misread.
    private constructor(parcel: android.os.Parcel) : this(
        id = parcel.readLong(),
        ulid = parcel.readString(),
        callLetter = parcel.readString(),
        categories = if (parcel.readInt() == 0) null else mutableListOf<Long>().apply {
            // For a list, the element count follows the presence marker, and then exactly that
            // many elements follow.
            val n = parcel.readInt()
            for (i in 0 until n)
                add(parcel.readLong())
        },
        channelName = parcel.readString(),
        icon = parcel.readString(),
        alaCartePrice = if (parcel.readInt() == 0) null else parcel.readDouble(),
        iconDark = parcel.readString(),
        iconAsset = parcel.readString(),
        language = parcel.readString(),
        format = parcel.readString(),
        channelPlayUrl = parcel.readString(),
        timeshiftEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        timeshiftUrl = parcel.readString(),
        channelUrls = if (parcel.readInt() == 0) null else mutableListOf<ChannelUrl>().apply {
            // Each element is read by ChannelUrl's own creator, so that creator must consume
            // exactly the bytes that ChannelUrl.writeToParcel wrote.
            val n = parcel.readInt()
            for (i in 0 until n)
                add(ChannelUrl.CREATOR.createFromParcel(parcel))
        },
        subscribed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        adult = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        channelNo = if (parcel.readInt() == 0) null else parcel.readInt(),
        broadcasterId = if (parcel.readInt() == 0) null else parcel.readLong(),
        provider = if (parcel.readInt() == 0) null else EpgChannelProvider.CREATOR.createFromParcel(parcel),
        meta = if (parcel.readInt() == 0) null else EpgChannelMeta.CREATOR.createFromParcel(parcel),
        contentRating = if (parcel.readInt() == 0) null else parcel.readInt(),
        nameTranslations = if (parcel.readInt() == 0) null else LanguageTranslation.CREATOR.createFromParcel(parcel),
        watermarks = if (parcel.readInt() == 0) null else mutableListOf<PlayerWaterMark>().apply {
            val n = parcel.readInt()
            for (i in 0 until n)
                add(PlayerWaterMark.CREATOR.createFromParcel(parcel))
        },
        currentProgram = if (parcel.readInt() == 0) null else EpgChannelProgram.CREATOR.createFromParcel(parcel),
        nextChannelProgram = if (parcel.readInt() == 0) null else EpgChannelProgram.CREATOR.createFromParcel(parcel),
        recordings = if (parcel.readInt() == 0) null else mutableListOf<EpgProgrammeRecording>().apply {
            val n = parcel.readInt()
            for (i in 0 until n)
                add(EpgProgrammeRecording.CREATOR.createFromParcel(parcel))
        },
    )
    // The dark logo is used only when dark is true and it is non-empty. Otherwise it falls back to
    // icon, which is returned even if it is empty.
    fun channelIcon(dark: Boolean = true) : String? {
        // The dark parameter defaults to true, so a call without arguments prefers the dark logo.
        // Whichever path is taken goes through omsStorageUrl, and the result is null only when
        // neither iconDark nor icon is usable.
        return iconDark?.takeIf { dark && it.isNotEmpty() }?.let {
            omsStorageUrl(it)
        } ?: icon?.let {
            omsStorageUrl(it)
        }
    }

    // The getter is evaluated on every access, using the locale code cached in SharedManager at
    // that moment. For example, if the locale is "fr" and the translations have no non-empty "fr"
    // entry, the getter returns channelName.
    val localizedName: String? get() {
        return nameTranslations?.toMap()?.get(SharedManager.cache.localeCode).takeIf {
            !it.isNullOrEmpty()
        } ?: channelName
    }

    // The URL is chosen in this order. First comes the channelUrls entry whose language equals the
    // name of the audio track stored for this channel id. Next comes the url of the first entry.
    // Last comes the raw channelPlayUrl property. When no track is stored, audioTrack is null, so
    // an entry whose language is also null matches. If the chosen entry's url is null, the next
    // option is tried.
    fun channelPlayUrl(): String? {
        val audioTrack = AudioTrackStore.getAudioTrackForChannel(id.toString())?.name
        val url = channelUrls?.firstOrNull {
            it.language == audioTrack
        }?.url

        return url ?: channelUrls?.takeIf {
            it.isNotEmpty()
        }?.firstOrNull()?.url ?: channelPlayUrl
    }

    fun deeplinkUrl(): String? {
        // The FireStick link is returned only on a FireStick device and only when that link is
        // non-empty. In every other case the generic deepLinkUrl is returned, and it may itself be
        // null or empty.
        return if(isFireStickDevice() && meta?.deepLinkUrlFireStick?.isNotEmpty() == true) {
            meta?.deepLinkUrlFireStick
        } else {
            meta?.deepLinkUrl
        }
    }

    fun hasDeeplinkUrl(): Boolean {
        // This returns true only when the link resolved by deeplinkUrl is neither null nor empty.
        return deeplinkUrl().isNullOrEmpty().not()
    }

    fun safeChannelNo() : Int {
        // -1 stands for "no channel number", so callers can sort or compare without handling null.
        return channelNo ?: -1
    }

    fun firstCategory(): Long {
        // This returns -1L when categories is null or empty.
        return categories?.firstOrNull() ?: -1L
    }

    fun alaCartePriceFormat(): String {
        // The price is treated as hundredths of the currency unit and formatted with the en-IN
        // currency format. For example, 15000.0 becomes 150.0 and is shown as a rupee amount. A
        // null price is formatted as zero.
        val formatter = NumberFormat.getCurrencyInstance(Locale("en", "IN"))
        return formatter.format((alaCartePrice ?: 0.0)/100)
    }

    fun isAtscGeoRegionFilter(): Boolean {
        val user = SharedManager.authAccount()
        // The result is true only in the ATSC module, when the signed-in user's STB division is
        // "HP" and the channel's geo region is "LP". With no signed-in user, the check fails and
        // the method returns false.
        if (CasApplication.context.properties().casModule == CasModule.ATSC) {
            if (user?.stbDevice?.geoRegion?.division == "HP" && meta?.geoRegion == "LP") {
                return true
            }
        }

        return false
    }

    fun timeshiftEnabled(): Boolean {
        // A non-empty timeshiftUrl turns timeshift on even when the flag is false or null.
        return timeshiftEnabled == true || timeshiftUrl?.isNotEmpty() == true
    }

    fun nowPlayingProgram(): EpgChannelProgram? {
        // The embedded currentProgram is used only while it is still on air. Otherwise the method
        // searches the shared programme guide for an entry with this channel's id that is on air
        // now, and returns null if none is found.
        return currentProgram?.takeIf {
            it.isCurrentProgramme()
        } ?: SharedManager.channelProgrammeGuide.firstOrNull {
            it.channelId == id && it.isCurrentProgramme()
        }
    }

    // The map may hold null values whenever meta or the signed-in user is missing. "scope" is
    // always "IPTV".
    fun channelDrmMetaMap() : Map<String, String?> {
        val nativeMeta = meta
        val user = SharedManager.authAccount()
        return mapOf(
            "drm_content_id" to nativeMeta?.drmContentId,
            "drm_license_url" to nativeMeta?.drmLicenseUrl,
            "scope" to "IPTV",
            "subscriber_id" to user?.username)
    }

    fun toChannelMediaItem(url: String,
                           drmToken: String? = null,
                           isUdpEncrypted: Boolean = false,
                           adDataModel: AdDataModel? = null,
                           adPlacementSlot: Int? = null,
                           adSessionId: String? = null) : SecureMediaItem {
        // This changes the adDataModel passed in by the caller; it does not change a copy.
        adDataModel?.adPlacementCode = "channel"
        // The player properties are the DRM map plus "timeshift" as the string "true" or "false".
        // Entries with null values are dropped, which makes the non-null assertion in mapValues
        // hold.
        return SecureMediaItem(drmToken = drmToken,
                               url = url,
                               isLiveStream = true,
                               adDataModel = adDataModel,
                               adPlacementSlot = adPlacementSlot,
                               adSessionId = adSessionId,
                               isUdpEncrypted = isUdpEncrypted,
                               audioTracks = meta?.audioTracks?.joinToString(","),
                               properties = channelDrmMetaMap().plus(
                                   "timeshift" to if (timeshiftEnabled()) "true" else "false")
                                   .filterValues { it != null }.mapValues { it.value!! })
    }

    override fun describeContents(): Int {
        return 0
    }

    // Every nullable non-String field is written as an int marker, 0 for null and 1 for present,
    // followed by its value. Lists add their size after the marker. The private constructor reads
    // the parcel back in this exact order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(ulid)
        dest.writeString(callLetter)
        if (categories == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(categories.size)
            for (i in categories)
                dest.writeLong(i)
        }
        dest.writeString(channelName)
        dest.writeString(icon)
        if (alaCartePrice == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(alaCartePrice)
        }
        dest.writeString(iconDark)
        dest.writeString(iconAsset)
        dest.writeString(language)
        dest.writeString(format)
        dest.writeString(channelPlayUrl)
        // A nullable Boolean takes two ints: the presence marker, then 1 or 0 for the value.
        if (timeshiftEnabled == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (timeshiftEnabled) 1 else 0)
        }
        dest.writeString(timeshiftUrl)
        if (channelUrls == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(channelUrls.size)
            for (i in channelUrls)
                i.writeToParcel(dest, flags)
        }
        if (subscribed == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (subscribed) 1 else 0)
        }
        if (adult == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (adult) 1 else 0)
        }
        if (channelNo == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The !! is needed because channelNo is a var property, so the compiler cannot
            // smart-cast it after the null check.
            dest.writeInt(channelNo!!)
        }
        if (broadcasterId == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(broadcasterId!!)
        }
        if (provider == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            provider!!.writeToParcel(dest, flags)
        }
        if (meta == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            meta!!.writeToParcel(dest, flags)
        }
        if (contentRating == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(contentRating!!)
        }
        if (nameTranslations == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            nameTranslations!!.writeToParcel(dest, flags)
        }
        if (watermarks == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(watermarks!!.size)
            for (i in watermarks!!)
                i.writeToParcel(dest, flags)
        }
        if (currentProgram == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The value was checked for null just above, so the safe call always writes the
            // programme here.
            currentProgram?.writeToParcel(dest, flags)
        }
        if (nextChannelProgram == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            nextChannelProgram?.writeToParcel(dest, flags)
        }
        if (recordings == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(recordings!!.size)
            for (i in recordings!!)
                i.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField val CREATOR = object : android.os.Parcelable.Creator<com.syveria.android.sdk.model.EpgChannel> {
            override fun createFromParcel(parcel: android.os.Parcel) = com.syveria.android.sdk.model.EpgChannel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<com.syveria.android.sdk.model.EpgChannel>(size)
        }
    }
}
