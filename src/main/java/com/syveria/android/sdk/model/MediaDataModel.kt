package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.SharedManager
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A title of the VOD catalogue (film or series). video is set when the title plays directly, so
 * it opens the player instead of the detail screen. contentRating is a ContentRating code.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaDataModel(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "seasons_count") val seasonsCount: Int? = null,
    @Json(name = "year") val year: String? = null,
    @Json(name = "content_rating") val contentRating: String? = null,
    @Json(name = "video") val video: MediaVideo? = null,
    @Json(name = "uuid") val uuid: String? = null,
    @Json(name = "genres") val genres: List<MediaGenre>? = null,
    @Json(name = "casts") val casts: List<MediaCastModel>? = null,
    @Json(name = "packages") val packages: List<MediaPackage>? = null,
    @Json(name = "prices") val prices: MediaPrices? = null,
    @Json(name = "broadcaster") val broadcaster: MediaCastModel? = null,
    @Json(name = "templates") val templates: MediaTemplates? = null,
    @Json(name = "trailer") val trailer: VideoClip? = null
) : Parcelable {

    /** Whether the subscriber may watch the title; the detail sets it from the subscription check. */
    @IgnoredOnParcel
    @Json(ignore = true)
    var hasSubscription: Boolean = false

    /** The title as shown in the app's language. */
    val titleLocation: String? get() = title

    /** The description as shown in the app's language. */
    val descriptionLocation: String? get() = description

    /** The rating's public name (OMS content ratings), else its code. */
    fun publicContentRating(): String? = contentRating?.let { code ->
        SharedManager.safeOmsConfiguration()?.contentRatings?.find { it.code == code }?.name ?: code
    }
}
