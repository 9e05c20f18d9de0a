package com.syveria.android.sdk.configuration

/**
 * Sign-in method named by the app configuration's signin_method.
 */
enum class AppLoginMethod {
    LOGIN_MOBILE_OTP,
    LOGIN_USERNAME_PASSWORD,
    LOGIN_EMAIL_PASSWORD,
    LOGIN_MOBILE_PASSWORD,
    LOGIN_IDENTIFIER_PASSWORD
}
