package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A tile of the home or launcher menu, usually an app. Screens keep the tiles whose platform is
 * IPTV and whose meta.placement names them ("HOME", "LAUNCHER"), ordered by priority.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MenuContentModel(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "fallback_url") val fallbackUrl: String? = null,
    @Json(name = "platform") val platform: String? = null,
    @Json(name = "priority") val priority: Int? = null,
    @Json(name = "meta") val meta: MenuContentMeta? = null
) : Parcelable

/**
 * How a menu tile opens: androidAppLink is the package to launch, appDownloadUrl where to get it
 * when it is missing, and packages the add-on package code the app needs, if any.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MenuContentMeta(
    @Json(name = "placement") val placement: String? = null,
    @Json(name = "android_app_link") val androidAppLink: String? = null,
    @Json(name = "app_download_url") val appDownloadUrl: String? = null,
    @Json(name = "packages") val packages: String? = null
) : Parcelable
