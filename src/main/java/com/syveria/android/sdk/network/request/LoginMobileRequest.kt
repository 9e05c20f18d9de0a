package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * First step of the mobile OTP login: the number that receives the code. areaCode is the country
 * ISO code and phoneCode its dialling prefix.
 */
@JsonClass(generateAdapter = false)
data class LoginMobileRequest(
    @Json(name = "area_code") val areaCode: String,
    @Json(name = "phone_code") val phoneCode: String,
    @Json(name = "mobile_no") val mobileNo: String
)
