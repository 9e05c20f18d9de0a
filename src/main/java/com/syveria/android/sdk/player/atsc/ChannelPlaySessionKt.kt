/*
 * Lets play responses and request errors yield a session reason the same way, via SessionReason.of
 * on reason and errorCode.
 */
@file:JvmName("ChannelPlaySessionKt")

package com.syveria.android.sdk.player.atsc

import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.ChannelPlayResponse

fun ChannelPlayResponse.sessionReason(): String? = SessionReason.of(reason, errorCode)

fun NetworkRequestError.sessionReason(): String? = SessionReason.of(reason, errorCode)
