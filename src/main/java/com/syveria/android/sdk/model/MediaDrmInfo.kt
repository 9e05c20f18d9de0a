package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * The Widevine licence server of a protected video.
 */
@Parcelize
class MediaDrmInfo(
    @Json(name = "license_url") val licenseUrl: String? = null
) : Parcelable
