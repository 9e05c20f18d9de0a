/*
 * Holds fixed app settings: the required platform and identifier plus many feature flags. Nearly
 * all flags default to false, but featureChromeCast defaults to true. casModule defaults to
 * CasModule.DEFAULT, playerConfiguration to a new PlayerConfiguration, and settings to an empty
 * map.
 */
package com.syveria.android.sdk.configuration

/**
 * Every property is a val, so its reference is fixed at construction. platform and identifier are
 * the only parameters without defaults. authSignupRedirectUrl and navigationDefaultSelected are
 * the only nullable ones, and both default to null.
 */
class AppProperties(
        val platform: Platform,
        val casModule: CasModule = CasModule.DEFAULT,
        val identifier: String,
        val authSignupRedirectUrl: String? = null,
        val authSignupEmail: Boolean = false,
        val backNavigationExit: Boolean = false,
        val settingsProtected: Boolean = false,
        val authSignInQRCode: Boolean = false,
        val featureChromeCast: Boolean = true,
        val strictLanguageFilter: Boolean = false,
        val channelCategoryFilters: Boolean = false,
        val channelLanguageFilters: Boolean = false,
        val channelUpDownInverted: Boolean = false,
        val mediaCategoryFilters:  Boolean = false,
        val mediaGenreFilters: Boolean = false,
        val mediaLanguageFilters: Boolean = false,
        val mediaUrlSignature: Boolean = false,
        val navigationDefaultSelected: Int? = null,
        val channelMenuHideAll: Boolean = false,
        val useDnsOverHttps: Boolean = false,
        val accountFactoryPlanFeature: Boolean = false,
        val accountSubscriptionExpired: Boolean = false,
        val playerConfiguration: PlayerConfiguration = PlayerConfiguration(),
        val tvLandingPage: Boolean = false,
        val tvLandingPageMso: Boolean = false,
        val settingsAdultEnabled: Boolean = false,
        val settingsSafePaddingEnabled: Boolean = false,
        val settingsAnimationEnabled: Boolean = false,
        val settingsTurboModeEnabled: Boolean = false,
        val uiHotReloadNavigation: Boolean = false,
        val settings: Map<String, Any> = emptyMap()
)
