package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One text in each supported app language, keyed by language code. Every language may be absent.
 */
@JsonClass(generateAdapter = true)
class LanguageTranslation(
    @Json(name = "en") val en: String? = null,
    @Json(name = "bn") val bn: String? = null,
    @Json(name = "pt") val pt: String? = null,
    @Json(name = "es") val es: String? = null,
    @Json(name = "te") val te: String? = null,
    @Json(name = "kn") val kn: String? = null,
    @Json(name = "ta") val ta: String? = null,
    @Json(name = "hi") val hi: String? = null
) : Parcelable {

    /** The texts by language code; languages without a text are left out. */
    fun toMap(): Map<String, String> = listOf(
        "en" to en, "bn" to bn, "pt" to pt, "es" to es, "te" to te, "kn" to kn, "ta" to ta, "hi" to hi
    ).mapNotNull { (code, text) -> text?.let { code to it } }.toMap()

    /**
     * The text for the app's current locale, else the English one, else null. Blank texts count
     * as missing.
     */
    val localizedName: String?
        get() {
            val texts = toMap().filterValues { it.isNotBlank() }
            return texts[SharedManager.cache.localeCode] ?: texts["en"]
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(en)
        parcel.writeString(bn)
        parcel.writeString(pt)
        parcel.writeString(es)
        parcel.writeString(te)
        parcel.writeString(kn)
        parcel.writeString(ta)
        parcel.writeString(hi)
    }

    override fun describeContents(): Int = 0

    companion object {
        // Reads in the order writeToParcel writes.
        @JvmField
        val CREATOR = object : Parcelable.Creator<LanguageTranslation> {
            override fun createFromParcel(parcel: Parcel) = LanguageTranslation(
                en = parcel.readString(),
                bn = parcel.readString(),
                pt = parcel.readString(),
                es = parcel.readString(),
                te = parcel.readString(),
                kn = parcel.readString(),
                ta = parcel.readString(),
                hi = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<LanguageTranslation>(size)
        }
    }
}
