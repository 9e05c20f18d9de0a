package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The VOD catalogue's filter choices; languages are the content languages (name, ISO code).
 */
@JsonClass(generateAdapter = false)
class FilterResponse(
    @Json(name = "languages") val languages: List<Language>? = null
) {
    @JsonClass(generateAdapter = false)
    class Language(
        @Json(name = "name") val name: String,
        @Json(name = "code") val code: String
    )
}
