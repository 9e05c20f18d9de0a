/*
 * Configuration read from JSON by Moshi's generated adapter: currency and content_ratings have no
 * default, so they are required, while the home channel number and the VOD, watermark, ads, MQTT,
 * payments and locale sections default to null.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OmsConfiguration(
  @Json(name = "app_home_channel_no")
  var appHomeChannelNumber: String? = null,
  @Json(name = "currency")
  val currency: CurrencyModel,
  @Json(name = "content_ratings")
  val contentRatings: List<ContentRating>,
  @Json(name = "vod_oms")
  var vodOms: VodOmsModel? = null,
  @Json(name = "watermarks")
  var watermarks: OmsWatermark? = null,
  @Json(name = "ads_oms")
  var adsOms: AdsOmsModel? = null,
  @Json(name = "mqtt_connection")
  var mqttConfiguration: MqttConnectionModel? = null,
  @Json(name = "payments")
  var payments: List<CasPaymentModel>? = null,
  @Json(name = "locale")
  var locale: CasOmsLocale? = null
)
