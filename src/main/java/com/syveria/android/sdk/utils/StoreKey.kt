package com.syveria.android.sdk.utils

/**
 * Keys of the values the app keeps in its preferences ([Prefs]); each key reads and writes its
 * own entry, stored under the key's name. A key never written reads as "", false, 0 or an empty
 * set.
 */
enum class StoreKey {
    AUTH_ACCESS_TOKEN,
    AUTH_ACCOUNT,
    AUTH_CONTENT_PROFILE,
    BUILD_DATE_TIME,
    BUILD_VERSION,
    BUILD_VERSION_CODE,
    CHANNEL_HISTORY_LIST,
    DEVICE_TABLET_TYPE,
    EPG_CACHE_AT,
    FAVORITE_CHANNELS,
    HOME_MENU_CHANNEL_RESET,
    MEDIA_FILTER_COUNTRY,
    MEDIA_FILTER_LANGUAGE,
    MEDIA_FILTER_RATING,
    MEDIA_FILTER_YEAR,
    OMS_BASE_URL,
    OMS_CLIENT_IDENTIFIER,
    PLAYER_ADS_SECONDS,
    PLAYER_CHANNEL_AUDIO_TRACKS,
    PLAYER_DEBUG_WINDOW,
    PLAYER_LOGGER_WINDOW,
    PLAYER_PREFER_AUDIO_LANGUAGE,
    PLAYER_SUB_TITLE_DEFAULT_LANGUAGE,
    PLAYER_TEST_HISTORY,
    PLAYER_TIMESHIFT_STEP_SECONDS,
    PREFS_ADS_DISABLE_ALL,
    PREFS_ADULT_CONTENT,
    PREFS_CONTENT_LANGUAGES,
    PREFS_LANGUAGE_LOCALE,
    PREFS_LOCATION_COUNTRY,
    PREFS_PROFILE_SECRET_PIN,
    PREFS_SAFE_PADDING,
    PREFS_SPORT_TURBO_SPEED,
    REMINDER_LIST,
    SYVERIA_DEVICE_ID,
    SYVERIA_ETH_MAC_ADDRESS,
    UI_ANIMATION,
    UI_CHANNEL_CHANGE_UP_DOWN,
    UI_INTRO_VIDEO,
    UI_NAVIGATION_HOT_RELOAD,
    VIDEO_ASPECT_RATIO;

    fun exists(): Boolean = Prefs.getPreferences().contains(name)

    fun asString(): String = Prefs.getPreferences().getString(name, null) ?: ""

    fun asBoolean(): Boolean = Prefs.getPreferences().getBoolean(name, false)

    fun asInt(): Int = Prefs.getPreferences().getInt(name, 0)

    fun asLong(): Long = Prefs.getPreferences().getLong(name, 0L)

    /** The stored set, as a copy that the caller may change. */
    fun asSetList(): Set<String> = Prefs.getPreferences().getStringSet(name, null)?.toSet() ?: emptySet()

    fun putString(value: String) = edit { putString(name, value) }

    /**
     * With [commit] true the value is written to disk before this returns; otherwise it is
     * written in the background, as every other put does.
     */
    fun putBoolean(value: Boolean, commit: Boolean = false) {
        val editor = Prefs.getPreferences().edit().putBoolean(name, value)
        if (commit) editor.commit() else editor.apply()
    }

    fun putInt(value: Int) = edit { putInt(name, value) }

    fun putLong(value: Long) = edit { putLong(name, value) }

    fun putSet(value: Set<String>) = edit { putStringSet(name, value.toSet()) }

    fun removeStoreKey() = edit { remove(name) }

    private inline fun edit(block: android.content.SharedPreferences.Editor.() -> Unit) {
        Prefs.getPreferences().edit().apply(block).apply()
    }
}
