package com.syveria.android.sdk.model

import com.squareup.moshi.Json

/**
 * The Widevine licence server of a protected video.
 */
class MediaDrmInfo(
    @Json(name = "license_url") val licenseUrl: String? = null
)
