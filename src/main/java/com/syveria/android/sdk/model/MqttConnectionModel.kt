package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The push-message broker the app connects to, as tcp://host:port.
 */
@JsonClass(generateAdapter = false)
class MqttConnectionModel(
    @Json(name = "host") val host: String? = null,
    @Json(name = "port") val port: Int? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "password") val password: String? = null
)
