package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A labelled value, such as a language (name = "English", value = "en") or a feedback reason.
 * isSelected is the row's checked state in a picker.
 */
@JsonClass(generateAdapter = false)
class NameValueModel(
    @Json(name = "name") val name: String,
    @Json(name = "value") val value: String
) {
    var isSelected: Boolean = false
}
