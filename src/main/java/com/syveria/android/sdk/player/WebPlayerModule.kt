/*
 * Plays a media item in the HTML5 video element of a WebView and presents it through the
 * PlayerEngine contract. initPlayer creates the WebView with a JavaScript bridge and adds it to
 * the container. play then loads a generated page whose script forwards each element event with
 * its position, duration, buffered end and error code. Bridge posts those calls to the main
 * thread, where onEvent updates the cached timing fields and drives state changes, the first-frame
 * event, view blocking, channel restarts and error retries. Seek, pause, mute and resize run small
 * scripts that do nothing until the page has defined its element.
 */
package com.syveria.android.sdk.player

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.syveria.android.sdk.player.diagnostics.hasValidatedInternet
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import org.json.JSONObject

/**
 * A [PlayerEngine] that plays in the HTML5 video element of a WebView, which it adds to the
 * options' parent container. The page reports the element's events back through a JavaScript
 * interface; the engine drives the element with small scripts. The element offers no track
 * selection, so the track lists are empty.
 */
class WebPlayerModule(private val context: Context) : PlayerEngine() {
    /**
     * Bridge calls arrive off the main thread; posting them here keeps all engine fields on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var webView: WebView? = null
    private var playing = false
    private var live = false
    /**
     * True before the first play and again after stop or destroy; resume reads it to decide
     * whether the page must be loaded again.
     */
    private var stopped = true
    /**
     * -1 means unknown, both before the element knows its duration and for a live element whose
     * duration is infinite.
     */
    private var durationMs = -1L
    /**
     * -1 until an event brings a numeric currentTime.
     */
    private var positionMs = -1L
    private var bufferedMs = 0L

    /** initPlayer must run before any other call that reports to the listeners. */
    private lateinit var playerOptions: PlayerInitOption

    @SuppressLint("SetJavaScriptEnabled")
    override fun initPlayer(options: PlayerInitOption) {
        // Removes and destroys any earlier WebView, so a second init leaves only one view in the
        // container.
        destroy()
        playerOptions = options
        webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            // Lets the autoplay attribute start playback without a tap.
            settings.mediaPlaybackRequiresUserGesture = false
            setBackgroundColor(Color.BLACK)
            // The page script calls engine.onEvent, so this name and the script must stay in step
            // or no event arrives.
            addJavascriptInterface(Bridge(), "engine")
            // Without a parent container the WebView is created but never shown.
            options.parentContainerView?.addView(
                this,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // No page is loaded yet, so the script is a no-op; this only records scaleMode, which
        // page() embeds as the element's object-fit.
        setResizeMode(options.aspectRatio)
    }

    override fun play(media: SecureMediaItem) {
        // The per-item fields are reset below so values of the previous item are not reported
        // before the new element sends events; a null currentEvent lets the next "playing" fire
        // FIRST_FRAME_RENDERED.
        changeState(PlayerState.LOADING)
        blockView(true)
        currentMediaItem = media
        currentEvent = null
        stopped = false
        playing = false
        durationMs = -1L
        positionMs = -1L
        bufferedMs = 0L
        // The media URL serves as the page's base URL; the page itself sets the element's source.
        webView?.loadDataWithBaseURL(media.url, page(media), "text/html", "utf-8", null)
    }

    /** A black page whose video element plays [media] and reports its events. */
    private fun page(media: SecureMediaItem): String {
        // The element counts in seconds: a startPosition of 90500 ms becomes 90.5.
        val seconds = media.startPosition / 1000.0
        // JSONObject.quote turns the URL into an escaped JavaScript string literal. send
        // multiplies seconds by 1000, so onEvent gets milliseconds; the buffered value is the end
        // of the last buffered range, or 0 with none. No start seek is written for live streams or
        // positions of zero or less.
        return """
            <html><body style="margin:0;background:#000">
            <video id="v" autoplay playsinline style="width:100%;height:100%;object-fit:${fit(scaleMode)}"></video>
            <script>
            var v = document.getElementById('v');
            function send(name) {
                var b = v.buffered.length ? v.buffered.end(v.buffered.length - 1) : 0;
                engine.onEvent(name, v.currentTime * 1000, v.duration * 1000, b * 1000,
                    v.error ? v.error.code : 0);
            }
            ['playing', 'pause', 'waiting', 'ended', 'error', 'timeupdate', 'durationchange',
             'progress'].forEach(function (name) { v.addEventListener(name, function () { send(name); }); });
            v.src = ${JSONObject.quote(media.url)};
            ${if (!media.isLiveStream && seconds > 0) "v.currentTime = $seconds;" else ""}
            </script></body></html>
        """.trimIndent()
    }

    private fun script(code: String) {
        // The window.v guard skips the code while no page has defined the element, for example
        // before the first play.
        webView?.evaluateJavascript("if (window.v) { $code }", null)
    }

    /** Called on the main thread with each event of the page's video element. */
    private fun onEvent(name: String, position: Double, duration: Double, buffered: Double, error: Int) {
        // A NaN position keeps the last known one.
        if (!position.isNaN()) positionMs = position.toLong()
        // Infinity marks a live stream: it gives live true and durationMs -1, while NaN (duration
        // not yet known) gives -1 with live false.
        live = duration.isInfinite()
        durationMs = if (duration.isNaN() || duration.isInfinite()) -1L else duration.toLong()
        bufferedMs = buffered.toLong()
        when (name) {
            "playing" -> {
                playing = true
                changeState(PlayerState.READY)
                blockView(false)
                // Only the first "playing" after play reports the first frame; later ones after a
                // pause or buffering do not.
                if (currentEvent == null) {
                    currentEvent = PlayerEvent.Type.FIRST_FRAME_RENDERED
                    playerOptions.playerEngineListener?.onPlayerEvent(
                        PlayerEvent(PlayerEvent.Type.FIRST_FRAME_RENDERED)
                    )
                }
            }

            "waiting" -> changeState(PlayerState.BUFFERING)
            "pause" -> playing = false
            "ended" -> {
                playing = false
                changeState(PlayerState.END)
                // Live channels are restarted when the stream ends
                if (playerOptions.contentType == PlayerContentType.CHANNEL) {
                    // Any pending prepare job is cancelled so it does not run alongside the
                    // reload.
                    mediaPrepareJob?.cancel()
                    restart()
                }
            }

            "error" -> {
                playing = false
                // MediaError codes: 2 network, 3 decode, 4 source not supported.
                val category = when {
                    // Connectivity is checked first, so a network error without validated internet
                    // counts as NO_INTERNET; code 4 and unlisted codes become UNKNOWN.
                    !hasValidatedInternet(context) -> PlayerErrorCategory.NO_INTERNET
                    error == 2 -> PlayerErrorCategory.SERVER_UNAVAILABLE
                    error == 3 -> PlayerErrorCategory.DECODER
                    else -> PlayerErrorCategory.UNKNOWN
                }
                // The MediaError code doubles as the engine error code handed to the retry logic.
                playerErrorRetry(error, playerOptions, category, "Web player error $error")
            }
        }
    }

    override fun mediaItem(): SecureMediaItem? = currentMediaItem

    override fun duration(): Long = durationMs

    override fun currentPosition(): Long = positionMs

    override fun bufferedPosition(): Long = bufferedMs

    override fun videoTracks(): List<PlayerEngineTrack> = emptyList()

    override fun audioTracks(): List<PlayerEngineTrack> = emptyList()

    override fun subtitleTracks(): List<PlayerEngineTrack> = emptyList()

    override fun selectVideoTrack(track: PlayerEngineTrack) {}

    override fun selectAudioTrack(track: PlayerEngineTrack) {}

    override fun selectSubtitleTrack(track: PlayerEngineTrack) {}

    override fun setResizeMode(value: String) {
        // scaleMode is kept for the next page(); the script updates a page that is already loaded.
        scaleMode = value
        script("v.style.objectFit = '${fit(value)}';")
    }

    /** "fit" letterboxes, "zoom" crops; anything else stretches to fill. */
    private fun fit(value: String): String = when (value) {
        "fit" -> "contain"
        "zoom" -> "cover"
        else -> "fill"
    }

    override fun seekTo(value: Long) {
        // Milliseconds become seconds, so 45000 seeks to 45.0; with no page this does nothing.
        script("v.currentTime = ${value / 1000.0};")
    }

    /** The listener hears only real transitions. */
    override fun changeState(newState: PlayerState) {
        val oldState = playbackState
        playbackState = newState
        if (oldState != newState) {
            playerOptions.playerEngineListener?.onPlayerStateChanged(oldState, newState)
        }
    }

    override fun getPlayerContainerView(): View? = webView

    /**
     * Removes the WebView from whatever parent holds it before destroying it.
     */
    override fun destroy() {
        mediaPrepareJob?.cancel()
        releaseNetworkRegainMonitor()
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        stopped = true
        playing = false
    }

    override fun isPlaying(): Boolean = playing

    override fun isLive(): Boolean = live

    override fun stop(clear: Boolean) {
        blockView(true)
        mediaPrepareJob?.cancel()
        // Pausing, removing src and calling load makes the element drop its source, which is why
        // resume reloads the page afterwards.
        script("v.pause(); v.removeAttribute('src'); v.load();")
        playing = false
        stopped = true
        // Without clear the item is kept, so resume or restart can load it again.
        if (clear) {
            currentMediaItem = null
        }
    }

    override fun pause() {
        script("v.pause();")
    }

    /** After a stop the page is loaded again, since the element has lost its source. */
    override fun resume(prepare: Boolean) {
        val media = currentMediaItem
        // prepare forces a reload even when not stopped; with no current item this only asks the
        // element to play.
        if ((prepare || stopped) && media != null) {
            play(media)
        } else {
            script("v.play();")
        }
        stopped = false
    }

    override fun restart() {
        // The reload starts at the item's startPosition, not at the current position.
        currentMediaItem?.let { play(it) }
    }

    override fun toggleMute(isMute: Boolean) {
        // The Kotlin Boolean prints as the JavaScript literal true or false.
        script("v.muted = $isMute;")
    }

    override fun isPlayerStopped(): Boolean = stopped

    private fun blockView(visible: Boolean) {
        playerOptions.playerEngineListener?.onPlayerBlockViewUpdate(visible)
    }

    /** Receives the page's events on a WebView thread and hands them to the main thread. */
    private inner class Bridge {
        /**
         * Only methods with this annotation can be called from the page.
         */
        @JavascriptInterface
        fun onEvent(name: String, position: Double, duration: Double, buffered: Double, error: Int) {
            // Position, duration, buffered end and error code are passed on unchanged; onEvent
            // does all the interpretation on the main thread.
            mainHandler.post { this@WebPlayerModule.onEvent(name, position, duration, buffered, error) }
        }
    }
}
