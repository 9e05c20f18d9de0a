/*
 * Holds app-wide settings read from JSON: nine mutable properties, all nullable and defaulting to
 * null, each bound by @Json to its snake_case key.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi load the class named AppMetaConfigurationJsonAdapter for this type.
 */
@JsonClass(generateAdapter = true)
class AppMetaConfiguration(
    @Json(name = "welcome_message")
    var welcomeMessage: LanguageTranslation? = null,
    @Json(name = "info")
    var info: AppInfoConfiguration? = null,
    @Json(name = "whatsapp_qrcode")
    var whatsappSupportUrl: String? = null,
    @Json(name = "whatsapp_support")
    var whatsappSupport: LanguageTranslation? = null,
    @Json(name = "locale_currency")
    var localeCurrency: String? = null,
    @Json(name = "locale_currency_symbol")
    var localeCurrencySymbol: String? = null,
    @Json(name = "secure_player")
    var playerType: String? = null,
    @Json(name = "udp_encryption")
    var udpEncryption: Boolean? = null,
    @Json(name = "udpxy_encryption")
    var udpxyEncryption: Boolean? = null
)
