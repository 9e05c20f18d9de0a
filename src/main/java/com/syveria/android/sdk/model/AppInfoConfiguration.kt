package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Contact and legal links shown on the info screen. Every field may be absent.
 */
@JsonClass(generateAdapter = true)
class AppInfoConfiguration(
    @Json(name = "email") var email: String? = null,
    @Json(name = "website") var website: String? = null,
    @Json(name = "instagram") var instagram: String? = null,
    @Json(name = "twitter") var twitter: String? = null,
    @Json(name = "privacy_policy") var privacyPolicyUrl: String? = null,
    @Json(name = "terms_of_usages") var termsOfUsagesUrl: String? = null
)
