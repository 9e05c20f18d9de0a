/*
 * Handles player engine errors by logging the error code, category, message and extra entries,
 * then, when diagnostics are on, logging the last eight diagnostic events. For low-bandwidth and
 * no-internet errors it also flushes the diagnostics. It then resolves a localized title and
 * message from the category and code, and shows them as a dismissible block over the video view
 * passed to the constructor. showPlaybackError and playbackFailureBlock are open, so subclasses
 * can change how the failure is presented.
 */
package com.syveria.android.tv.media

import android.view.Gravity
import androidx.core.content.ContextCompat
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.player.PlaybackErrorMessages
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerErrorCategory
import com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.resources.R
import timber.log.Timber

open class MediaPlayerErrorListener(
    private val secureVideoView: SecureVideoView?
) : PlayerEngineErrorListener {

    /**
     * The block is shown on the constructor's secureVideoView, not on the videoView parameter;
     * nothing is displayed when that field is null.
     */
    open fun showPlaybackError(videoView: SecureVideoView?, title: String, message: String) {
        Timber.tag("PlaybackError")
            .w("showPlaybackError title=$title secureVideoView=${secureVideoView != null}")

        secureVideoView?.showBlockView(playbackFailureBlock(title, message))
    }

    open fun playbackFailureBlock(title: String, message: String): BlockMessage {
        return BlockMessage(
            logoPosition = Gravity.TOP,
            backgroundColor = ContextCompat.getColor(CasApplication.context, R.color.black),
            imageDrawableId = R.drawable.playback_failure,
            title = title,
            message = message,
            showDismissButton = true
        )
    }

    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        // Extra entries are rendered as "key=value" pairs joined by ", ", or an empty string when
        // extra is null.
        val extra = error.extra?.entries?.joinToString { "${it.key}=${it.value}" }.orEmpty()

        Timber.tag("MediaPlayerError")
            .w("Playback error code=${error.errorCode} category=${error.category} msg=${error.message} $extra")

        if (PlayerDiagnostics.enabled) {
            // Each event becomes its type, then "/category" if it has one, then ":" and its
            // message, or its bitrate when the message is null; events are separated by " | ".
            val tail = PlayerDiagnostics.snapshot()
                .takeLast(8)
                .joinToString(" | ") { event ->
                    buildString {
                        append(event.type)
                        append(event.category?.let { "/$it" }.orEmpty())
                        append(":")
                        append(event.message ?: event.bitrateBps ?: "")
                    }
                }
            // An empty snapshot produces no debug line.
            if (tail.isNotEmpty()) {
                Timber.tag("MediaPlayerError").d("PlayerDiagnostics tail: $tail")
            }
            if (error.category == PlayerErrorCategory.LOW_BANDWIDTH ||
                error.category == PlayerErrorCategory.NO_INTERNET
            ) {
                // Flushing happens only for these two connectivity-related categories and only
                // when diagnostics are enabled.
                PlayerDiagnostics.flush()
            }
        }

        // Strings are resolved with the application context, not the view's context.
        val ctx = CasApplication.context
        showPlaybackError(
            videoView,
            PlaybackErrorMessages.title(ctx, error.category, error.errorCode),
            PlaybackErrorMessages.message(ctx, error.category, error.errorCode)
        )
    }
}
