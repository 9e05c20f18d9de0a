/*
 * Holds app settings deserialized from JSON, with every field optional. It also maps the raw
 * sign-in method string onto an AppLoginMethod value.
 */
package com.syveria.android.sdk.model

import com.syveria.android.sdk.configuration.AppLoginMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppConfiguration(
    @Json(name = "app_key") var key: String? = null,
    @Json(name = "tenant_id") var tenantId: String? = null,
    @Json(name = "country") var country: String? = null,
    @Json(name = "locale") var locale: String? = null,
    @Json(name = "signin_method") var signinMethod: String? = null,
    @Json(name = "meta") var meta: AppMetaConfiguration? = null,
    @Json(name = "identifier") var identifier: String? = null
) {
    /**
     * Unknown or null values fall back to LOGIN_IDENTIFIER_PASSWORD, the same result as
     * "identifier_password". For example, a missing signin_method yields
     * LOGIN_IDENTIFIER_PASSWORD.
     */
    fun signInMethod():AppLoginMethod{

        return when (signinMethod){
            "mobile_otp" -> AppLoginMethod.LOGIN_MOBILE_OTP
            "username_password" -> AppLoginMethod.LOGIN_USERNAME_PASSWORD
            "email_password" -> AppLoginMethod.LOGIN_EMAIL_PASSWORD
            "mobile_password" -> AppLoginMethod.LOGIN_MOBILE_PASSWORD
            "identifier_password" -> AppLoginMethod.LOGIN_IDENTIFIER_PASSWORD
            else -> AppLoginMethod.LOGIN_IDENTIFIER_PASSWORD
        }
    }
}
