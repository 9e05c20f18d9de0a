package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.utils.StoreKey

/**
 * In-memory copy of the preferences that lists and filters read often. Each value is read from
 * the preferences on first use and kept until [resetCache], which the settings screens call after
 * changing one of them.
 */
class CacheDataModel {

    private var adultValue: Boolean? = null
    private var animationValue: Boolean? = null
    private var localeValue: String? = null

    /** Adult channels and media may be shown (StoreKey.PREFS_ADULT_CONTENT). */
    val adult: Boolean
        get() = adultValue ?: StoreKey.PREFS_ADULT_CONTENT.asBoolean().also { adultValue = it }

    /** Focus animations of list items are on (StoreKey.UI_ANIMATION). */
    val animationEnable: Boolean
        get() = animationValue ?: StoreKey.UI_ANIMATION.asBoolean().also { animationValue = it }

    /** Chosen app language code, "" when none (StoreKey.PREFS_LANGUAGE_LOCALE). */
    val localeCode: String
        get() = localeValue ?: StoreKey.PREFS_LANGUAGE_LOCALE.asString().also { localeValue = it }

    fun resetCache() {
        adultValue = null
        animationValue = null
        localeValue = null
    }
}
