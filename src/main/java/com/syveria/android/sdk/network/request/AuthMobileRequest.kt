/*
 * Request body carrying a mobile number with an optional country ISO and phone code. Both the Gson
 * and Moshi annotations name the same snake_case keys, so either library produces matching JSON.
 */
package com.syveria.android.sdk.network.request

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthMobileRequest(

        @SerializedName("country_iso")
        @Json(name = "country_iso")
        val countryIso: String?,

        @SerializedName("country_phone_code")
        @Json(name = "country_phone_code")
        val countryPhoneCode: String?,

        @SerializedName("mobile")
        @Json(name = "mobile")
        val mobile: String


)
