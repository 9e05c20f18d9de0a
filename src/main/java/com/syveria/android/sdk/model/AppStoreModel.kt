package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * An app of the operator's app store, or an app installed on the device (then id is 1, or -1 for
 * the store's own tile). The fields in the body describe the installed copy and are filled by the
 * app, not by the server.
 */
@Parcelize
@JsonClass(generateAdapter = false)
class AppStoreModel(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "updated_at") val updatedAt: Date? = null,
    @Json(name = "meta") val meta: AppStoreMetaModel? = null
) : Parcelable {

    @IgnoredOnParcel
    @Transient
    var appDrawableIcon: Drawable? = null

    @IgnoredOnParcel
    var appPackageName: String? = null

    /** versionName of the installed copy, null when the app is not installed. */
    @IgnoredOnParcel
    var installedVersion: String? = null

    /** Whether the list shows the download badge when an update is available. */
    @IgnoredOnParcel
    var appUpdateIndicator: Boolean = false

    /** True when the app is installed and the store offers another version. */
    val isAppUpdateAvailable: Boolean
        get() {
            val storeVersion = meta?.version
            return installedVersion != null && storeVersion != null && storeVersion != installedVersion
        }
}

/**
 * Store details of an app; fileSize is shown as given, e.g. "12 MB".
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class AppStoreMetaModel(
    @Json(name = "version") val version: String? = null,
    @Json(name = "version_code") val versionCode: Int? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "file_size") val fileSize: String? = null,
    @Json(name = "app_download_url") val appDownloadUrl: String? = null
) : Parcelable
