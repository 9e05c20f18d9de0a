/*
 * Bundles local settings that are fixed at construction: build info, channel and design
 * configuration, string properties, a decoder blacklist and feature flags. hasLandingPage joins
 * the uiHomeMenuScreen flag with tvLandingPage, read through CasApplication.context on each call.
 */
package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.model.AppDesignConfiguration

class LocalConfiguration(
        val authWelcomeUi: Boolean = false,
        val authMacAddressSignIn: Boolean = false,
        val build: BuildConfiguration,
        val isTestRelease: Boolean = false,
        val isSandboxRelease: Boolean = false,
        val ecoModeEnable: Boolean = false,
        val uiHomeMenuScreen: Boolean = false,
        val channelConfiguration: ChannelConfiguration,
        val properties: Map<String, String> = emptyMap(),
        val blackListDecoders: Array<String> = emptyArray(),
        val appDesignConfiguration: AppDesignConfiguration,
        val tvTimeshiftController: Boolean = false
) {

    /**
     * Returns true when either flag is set. The context's tvLandingPage is evaluated first, so the
     * context is read even when uiHomeMenuScreen is true.
     */
    fun hasLandingPage(): Boolean {
        return CasApplication.context.properties().tvLandingPage || uiHomeMenuScreen
    }

}
