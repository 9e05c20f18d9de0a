package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed-in account. A guest account has no profiles row and may sign up; stbDevice is the
 * set-top box record with its packages, region and device limit.
 */
@JsonClass(generateAdapter = false)
class User(
    @Json(name = "username") val username: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "is_guest") val isGuest: Boolean = false,
    @Json(name = "profiles") val profiles: List<AccountProfileModel>? = null,
    @Json(name = "stb_device") val stbDevice: StbDevice? = null
)
