package com.syveria.android.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * A studio of the home's studios row, read with Gson from the optional asset vod_studios.json:
 * logo is a VOD storage path, assets a bundled image; its titles are listed by name.
 */
data class MediaProduction(
    @SerializedName("name") val name: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("assets") val assets: String? = null
)
