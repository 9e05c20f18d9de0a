/*
 * Turns a playback error category, plus an optional numeric code, into a localized title and
 * message from string resources. Both functions map categories identically: server-unavailable and
 * HTTP errors share one text, and only the unknown category looks at the code. Keep the two
 * mappings in step so that a dialog's title and message always describe the same case.
 */
package com.syveria.android.sdk.player

import android.content.Context
import com.syveria.resources.R

object PlaybackErrorMessages {

    fun title(context: Context, category: PlayerErrorCategory, errorCode: Int?): String {
        // This `when` has no else branch, so it must name every category; adding a category means
        // adding a branch here and in `message`.
        val resId = when (category) {
            PlayerErrorCategory.NO_INTERNET -> R.string.playback_error_no_connection_title
            PlayerErrorCategory.LOW_BANDWIDTH -> R.string.playback_error_slow_connection_title
            PlayerErrorCategory.DRM -> R.string.playback_error_drm_title
            PlayerErrorCategory.DECODER -> R.string.playback_error_decoder_title
            PlayerErrorCategory.SERVER_UNAVAILABLE, PlayerErrorCategory.HTTP_ERROR -> R.string.playback_error_server_title
            PlayerErrorCategory.PLAYBACK_STALL -> R.string.playback_error_stall_title
            // A null or unlisted code falls to the generic text: UNKNOWN with code 1 gives the
            // unsupported title, while UNKNOWN with null gives the unknown title.
            PlayerErrorCategory.UNKNOWN -> when (errorCode) {
                // These error codes are reported as an unsupported stream
                100,
                1,
                -1010 -> R.string.playback_error_unsupported_title
                else -> R.string.playback_error_unknown_title
            }
        }
        // The resource is resolved through the given context, so the text follows that context's
        // locale configuration.
        return context.getString(resId)
    }

    fun message(context: Context, category: PlayerErrorCategory, errorCode: Int?): String {
        val resId = when (category) {
            PlayerErrorCategory.NO_INTERNET -> R.string.playback_error_no_connection_message
            PlayerErrorCategory.LOW_BANDWIDTH -> R.string.playback_error_slow_connection_message
            PlayerErrorCategory.DRM -> R.string.playback_error_drm_message
            PlayerErrorCategory.DECODER -> R.string.playback_error_decoder_message
            PlayerErrorCategory.SERVER_UNAVAILABLE, PlayerErrorCategory.HTTP_ERROR -> R.string.playback_error_server_message
            PlayerErrorCategory.PLAYBACK_STALL -> R.string.playback_error_stall_message
            // Same code list as in `title`; changing one list without the other would pair an
            // unsupported title with an unknown message.
            PlayerErrorCategory.UNKNOWN -> when (errorCode) {
                100,
                1,
                -1010 -> R.string.playback_error_unsupported_message
                else -> R.string.playback_error_unknown_message
            }
        }
        return context.getString(resId)
    }
}
