/*
 * Holds a decoded response with an optional message and a required non-null token string,
 * annotated for both Moshi and Gson.
 */
package com.syveria.android.sdk.network.response

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForgotPasswordResponse(
    @Json(name = "message")
    val message: String?,
    @Json(name = "token")
    @SerializedName("token")
    val token: String,
)
