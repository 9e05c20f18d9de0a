/*
 * Bundles the settings handed to a player engine when it is created: host activity and views,
 * content type, logging switches, request timeout, aspect ratio and language preferences, extra
 * request headers, listeners, and the probe and retry switches. Every field is read-only, and only
 * contentType must be supplied because all the others have defaults.
 */
package com.syveria.android.sdk.player.engine

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.PlayerWaterMark

/**
 * Nullable views, headers and listeners default to null, aspectRatio defaults to "fill", and both
 * language preferences default to "en".
 */
class PlayerInitOption(
    val activity: FragmentActivity? = null,
    val contentType: PlayerContentType,
    val enableLogger: Boolean = false,
    val enableDebugger: Boolean = false,
    val requestTimeout: Int = 20000,
    val aspectRatio: String = "fill",
    val preferAudioLanguage: String = "en",
    val preferSubTitleLanguage: String = "en",
    val adContainer: Boolean = false,
    val playerView: PlayerView? = null,
    val playerWaterMark: PlayerWaterMark? = null,
    val parentContainerView: ViewGroup? = null,
    val orientationListener: Boolean = false,
    val forceHighestSupportedBitrate: Boolean = true,
    val headers: Map<String, String>? = null,
    val playerEngineListener: PlayerEngineListener? = null,
    val onPlayerErrorListener: PlayerEngineErrorListener? = null,
    val probeMode: Boolean = false,
    val disableRetry: Boolean = false,
)
