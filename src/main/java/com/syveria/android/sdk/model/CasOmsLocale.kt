package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Language lists of the operator: languages names the audio and content language codes (name =
 * display name, value = code), omsLanguages the content languages a user may choose from.
 */
@JsonClass(generateAdapter = false)
class CasOmsLocale(
    @Json(name = "languages") val languages: List<NameValueModel>? = null,
    @Json(name = "oms_languages") val omsLanguages: List<NameValueModel>? = null
)
