package com.syveria.android.sdk.model

import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A channel category (genre). Top-level categories have no parentId. isSelected, localGenre and
 * count are set by the app, not by the server: localGenre names the app's own groups such as
 * "ALL", "History" and "Favorites", and count is the number of channels shown for the category.
 */
@JsonClass(generateAdapter = true)
class EpgChannelCategory(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "parent_id") val parentId: Long? = null,
    @Json(name = "is_visible") val isVisible: Boolean? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "name_tr") val nameTranslations: LanguageTranslation? = null,
    @Json(name = "media") val media: MediaThumbnail? = null,
    /** A local drawable resource shown instead of the media thumb. */
    @Json(name = "drawable") val drawable: Int? = null,
    @Json(name = "sort_order") val sortOrder: Int? = null,
) {
    var isSelected: Boolean = false
    var localGenre: String? = null
    var count: Int = 0

    /** Property form of [getLocalizedName]. */
    val localizedName: String?
        @JvmName("localizedName") get() = getLocalizedName()

    /**
     * The name in the app's current locale when the translation has one, else the plain name.
     */
    fun getLocalizedName(): String? {
        return nameTranslations?.toMap()?.get(SharedManager.cache.localeCode)?.takeIf {
            it.isNotEmpty()
        } ?: name
    }
}
