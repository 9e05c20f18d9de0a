/*
 * Holds channel settings; navigation and the three body flags stay mutable, while
 * useLeftRightKeyVolumeControl is fixed.
 */
package com.syveria.android.sdk.configuration

class ChannelConfiguration(
        var navigation: ChannelNavigation = ChannelNavigation.GROUP_CATEGORIES,
        val useLeftRightKeyVolumeControl: Boolean = false
) {
    var headerPlainToken: Boolean = false
    var headerBearerToken: Boolean = false
    var usePlaybackErrorDrawable: Boolean = false
}
