/*
 * Routes one MQTT payload, given as a JSON string, to a CasPushMessageCallback method, an
 * in-process broadcast or a repository sync, chosen by the top-level "TYPE" string. Fields are
 * read through Gson's JsonObject. Channel OSD and fingerprint payloads are mapped to
 * CasPushMessage with Gson, and ad payloads to AdDataModel with Moshi. Null data, a missing TYPE
 * or an unlisted TYPE does nothing. Any exception is caught at the end, so a missing key, a
 * wrongly typed value or a throwing callback ends that message with only a printed stack trace.
 */
package com.syveria.android.sdk.mqtt

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.StoreKey
import com.squareup.moshi.Moshi

import org.json.JSONObject

import timber.log.Timber

class CasPushMessageHandler {
    fun onMessageReceived(
        context: Context,
        topic: String?,
        data: String?,
        callback: CasPushMessageCallback
    ) {
        try {
            data?.let {
                // The parsed result is discarded, but the constructor throws on text that is not a
                // JSON object, so such input reaches the catch before Gson parses it.
                JSONObject(data)
                val jsonObject = JsonParser.parseString(data).asJsonObject
                if (jsonObject.has("TYPE")) {
                    when (jsonObject.get("TYPE").asString) {
                        "LOGOUT" -> {
                            // Logout fires only when device_id equals
                            // StoreKey.SYVERIA_DEVICE_ID.asString(). If device_id is absent, get
                            // returns null and the call throws into the catch.
                            if (jsonObject.get("device_id").asString ==
                                StoreKey.SYVERIA_DEVICE_ID.asString()
                            ) {
                                callback.logout(jsonObject.get("message").asString)
                            }
                        }

                        "MQTT_CHANNEL_OSD" -> {
                            Timber.tag("MQTT").v("MQTT_CHANNEL_OSD Received.")
                            // This branch reads the uppercase "DATA" key and needs it to be an
                            // object, while the ad branch reads lowercase "data".
                            val osdJson =
                                jsonObject.get("DATA").asJsonObject
                            val pushChannelJson =
                                Gson().fromJson<CasPushMessage?>(
                                    osdJson,
                                    object : TypeToken<CasPushMessage?>() {}.type
                                )
                            // channelMessage is called only when Gson produced a non-null object.
                            pushChannelJson?.let {
                                callback.channelMessage(pushChannelJson)
                            }
                        }

                        "MQTT_CHANNEL_FINGERPRINT" -> {
                            Timber.tag("MQTT").v("MQTT_CHANNEL_FINGERPRINT Received.")
                            // Fingerprint payloads are handled exactly like OSD ones and reach the
                            // same channelMessage callback, so the callback tells them apart only
                            // by the CasPushMessage contents.
                            val osdJson =
                                jsonObject.get("DATA").asJsonObject
                            val pushChannelJson =
                                Gson().fromJson<CasPushMessage?>(
                                    osdJson,
                                    object : TypeToken<CasPushMessage?>() {}.type
                                )
                            pushChannelJson?.let {
                                callback.channelMessage(pushChannelJson)
                            }
                        }

                        "AD_CHANNEL" -> {
                            Timber.tag("MQTT").v("AD_CHANNEL Received.")
                            // The nested "data" object is turned back into text and parsed by a
                            // lenient Moshi adapter built for each message. Its result goes to
                            // adBroadcast without a null check.
                            callback.adBroadcast(
                                Moshi.Builder().build().adapter(AdDataModel::class.java).lenient()
                                    .fromJson(jsonObject.get("data").asJsonObject.toString())
                            )
                        }

                        "AD_CHANNEL_LSHAPE" -> {
                            // This only logs; channelAdBroadcast is not called anywhere in this
                            // handler.
                            Timber.tag("MQTT").v("AD_CHANNEL_LSHAPE Received.")
                        }

                        "SYNC_LAYOUT" -> {
                            // Layout sync needs no action here.
                        }

                        "SUBSCRIPTION_REFRESH" -> {
                            Timber.tag("MQTT").v("SUBSCRIPTION_REFRESH Refreshed.")
                            callback.subscriptionUpdated()
                        }

                        "SYNC_OMS" -> {
                            // The completion lambda only logs.
                            SharedManager.syncCasConfiguration {
                                Timber.tag("MQTT").v("SYNC_OMS Finished")
                            }
                        }

                        "SYNC_CHANNELS" -> {
                            // Each sync message builds a fresh EpgRepository, and its completion
                            // lambda only logs.
                            EpgRepository().syncChannels {
                                Timber.tag("MQTT").v("SYNC_CHANNELS Finished.")
                            }
                        }

                        "SYNC_CHANNEL_CATEGORIES" -> {
                            EpgRepository().syncCategories {
                                Timber.tag("MQTT").v("SYNC_CHANNEL_CATEGORIES Finished.")
                            }
                        }

                        "SYNC_CHANNEL_GUIDE" -> {
                            EpgRepository().syncChannelGuide {
                                Timber.tag("MQTT").v("SYNC_CHANNEL_GUIDE Finished.")
                            }
                        }

                        "STREAM_TERMINATE", "stream-terminate" -> {
                            // The top level is checked before DATA and then data. For example,
                            // {"TYPE":"stream-terminate","data":{"contextId":"abc"}} yields "abc".
                            val contextId = jsonObject.contextIdValue()
                            Timber.tag("MQTT").v("stream-terminate context_id=$contextId")
                            // A missing or blank id is still logged but does not reach the
                            // callback.
                            if (!contextId.isNullOrBlank()) {
                                callback.streamTerminate(contextId)
                            }
                        }

                        "PAYMENT_NOTIFICATION" -> {
                            // "payment" and its "type" are required, while "vod_package" and
                            // "movie_id" are added as extras only when present.
                            val payment = jsonObject.get("payment").asJsonObject
                            val notification = Intent("PAYMENT_NOTIFICATION")
                            notification.putExtra("type", payment.get("type").asString)
                            if (payment.has("vod_package")) {
                                notification.putExtra("vod_package", payment.get("vod_package").asString)
                            }
                            if (payment.has("movie_id")) {
                                notification.putExtra("movie_id", payment.get("movie_id").asString)
                            }
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // process for the "PAYMENT_NOTIFICATION" action.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(notification)
                            Timber.tag("MQTT").v("PAYMENT_NOTIFICATION Received.")
                        }

                        "PUSH_NOTIFICATION" -> {
                            // "message" is required, and the default pushNotification does nothing
                            // unless overridden.
                            callback.pushNotification(jsonObject.get("message").asString)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Nothing is rethrown, so the caller cannot tell a dropped message from a handled one.
            ex.printStackTrace()
        }
    }
}
