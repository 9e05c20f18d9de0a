/*
 * Sets up the operator application on top of TVApplication. onCreate builds a local configuration
 * from grouped-category channel navigation, UI property flags, design settings and the build
 * version. It hands that configuration and a service URL to initApplication, then enables player
 * diagnostics and loads stored audio tracks. The device id comes from the MAC address, or from the
 * SDK installation id when no MAC is found. The player skips unnamed decoders, and channel
 * "decryption" hands each URL back unchanged.
 */
package com.syveria.maxtv.prod

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.BuildConfiguration
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.configuration.ChannelConfiguration
import com.syveria.android.sdk.configuration.ChannelNavigation
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.configuration.Platform
import com.syveria.android.sdk.configuration.PlayerConfiguration
import com.syveria.android.sdk.configuration.SecureInstallation
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppDesignConfiguration
import com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.utils.AudioTrackStore
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.TVApplication

import java.util.Locale

/**
 - Operator Shared Application Class derived from [TVApplication]
 */
class SharedApplication: TVApplication() {

    override fun onCreate() {
        // The base class set-up runs before any of this class's configuration is built.
        super.onCreate()
        val channelConfig = ChannelConfiguration(ChannelNavigation.GROUP_CATEGORIES)
        val appDesignConfig = appDesignConfiguration()
        // The code is the version string with its dots removed, so "5.7.71" gives 5771, and the
        // two should change together.
        val buildConfiguration = BuildConfiguration(version = "5.7.71", code = 5771)

        val localConfiguration = LocalConfiguration(
            build = buildConfiguration,
            channelConfiguration = channelConfig,
            properties = mapOf(
                "settings_safe_padding" to "1",
                "dialog_transparent" to "1",
                "account_stb_expiry" to "1",
                "homeMediaHeaderDisabled" to "1",
                "settings_animation" to "false"
            ),
            appDesignConfiguration = appDesignConfig
        )
        val securelisLibServiceUrl = "http://api.example"
        // Diagnostics and track loading below run only after initApplication has returned.
        initApplication(securelisLibServiceUrl, localConfiguration)

        PlayerDiagnostics.enabled = true
        AudioTrackStore.loadTracks()
    }

    override fun initDeviceId() {
        val macAddress = deviceMacAddress(true)
        val systemMacAddress = macAddress.uppercase(Locale.ROOT)
        // Uppercasing does not change the length, so this checks whether any MAC was found at all.
        if(systemMacAddress.isNotEmpty()) {
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.putString(systemMacAddress)
            // For example, "0a:1b:2c:3d:4e:5f" is stored as the MAC "0A:1B:2C:3D:4E:5F" and as the
            // device id "0A1B2C3D4E5F".
            val deviceId = systemMacAddress.replace(":", "")
            StoreKey.SYVERIA_DEVICE_ID.putString(deviceId)
        } else {
            //No MAC address available, fall back to the SDK installation id
            StoreKey.SYVERIA_DEVICE_ID.putString(SecureInstallation.getSecureTVID(this))
        }
    }

    override fun setDefaultSettings() {
        // Any stored ads-seconds value is removed rather than overwritten.
        StoreKey.PLAYER_ADS_SECONDS.removeStoreKey()
        StoreKey.PREFS_SAFE_PADDING.putBoolean(value = true, true)
        StoreKey.UI_ANIMATION.putBoolean(false)
        // The default location country is stored as the lowercase code "np".
        StoreKey.PREFS_LOCATION_COUNTRY.putString("np")
    }

    /**
     * The decoder filter keeps the default selector's order, and it returns an empty list if every
     * decoder is unnamed.
     */
    override fun properties(): AppProperties = AppProperties(
        platform = Platform.IPTV,
        casModule = CasModule.MAXTV,
        identifier = packageName,
        playerConfiguration = PlayerConfiguration(mediaCodecSelector = { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            // Skip decoders reported without a name
            MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
                .filter { it.name != "" }
        })
    )

    override fun processRequest(activity: AppCompatActivity?, data: Bundle, callback: SharedCallback<String>) {
        // The request passes unchanged to the base implementation.
        super.processRequest(activity, data, callback)
    }

    override fun startChannelDecrypt(
        engineType: EngineType, inputUrl: String,
        callback: NativeCallback
    ) {
        // No decryption takes place: for every engine type the input URL is returned at once
        // through the callback, marked as not CAS protected.
        callback.onDecrypted(inputUrl, /* isCASProtectedChannel = */ false)
    }

    /**
     * Nothing needs stopping, because startChannelDecrypt only invokes the callback.
     */
    override fun stopChannelDecrypt() { }
}
