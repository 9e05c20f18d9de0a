package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The texts of a title's purchase screens: the pay-per-view offer and the activation guides.
 */
@Parcelize
@JsonClass(generateAdapter = false)
data class MediaTemplates(
    @Json(name = "pay_per_view_msg") val payPerViewMsg: String? = null,
    @Json(name = "pay_per_view_activation_msg") val payPerViewActivationMsg: String? = null,
    @Json(name = "package_activation_msg") val packageActivationMsg: String? = null
) : Parcelable
