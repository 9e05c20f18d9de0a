package com.syveria.android.sdk.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Holds design settings that Gson maps from JSON. defaults is kept as a raw JsonObject, and both
 * navigation lists default to empty when constructed from Kotlin.
 */
class AppDesignConfiguration (
    @SerializedName("signup_attributes") val signupAttributes: List<String>,
    @SerializedName("defaults") val defaults: JsonObject,
    @SerializedName("navigationItems") val navigationItems: List<String> = listOf(),
    @SerializedName("home_account") val homeAccounts: List<String> = listOf(),
)
