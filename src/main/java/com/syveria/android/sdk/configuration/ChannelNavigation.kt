package com.syveria.android.sdk.configuration

/**
 * How channel up/down moves in the player: through every channel (ALL) or within the channel's
 * category group (GROUP_CATEGORIES).
 */
enum class ChannelNavigation {
    ALL, GROUP_CATEGORIES
}
