/*
 * Plays a SecureMediaItem through Android's MediaPlayer, drawn on a SurfaceView it creates itself,
 * as one PlayerEngine implementation. initPlayer must run first: it stores the options that
 * changeState and blockView read, builds the view and player, and wires the prepared, completion,
 * info and error listeners. play resets the player, sets the data source, prepares asynchronously
 * and starts a watchdog job. The first onInfo cancels that job and reports READY, while onError
 * and the watchdog hand off to the inherited playerErrorRetry. Track lists come from
 * MediaPlayer.trackInfo, and selecting a track passes its trackInfo index back to selectTrack.
 */
package com.syveria.android.sdk.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import java.net.CookieHandler
import java.net.CookieManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class NativeMediaPlayer(private val context: Context) : PlayerEngine(), MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener {
    private val tag = "NativeMediaPlayer"

    private var mediaPlayer: MediaPlayer? = null
    private var surfaceView: SurfaceView? = null

    /**
     * Set only by initPlayer; play, changeState and blockView read it, so calling them before
     * initPlayer throws UninitializedPropertyAccessException.
     */
    private lateinit var playerOptions: PlayerInitOption

    override fun getPlayerContainerView(): View? = surfaceView


    override fun initPlayer(options: PlayerInitOption) {
        playerOptions = options

        // Replaces the process-wide default cookie handler on every initPlayer call, so cookies
        // are kept across HttpURLConnection requests made in this process.
        CookieHandler.setDefault(CookieManager())

        surfaceView = SurfaceView(context)

        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
        }
        // Playback starts as soon as preparation finishes, so play needs no separate start call.
        mediaPlayer?.setOnPreparedListener { it.start() }
        mediaPlayer?.setOnCompletionListener {
            changeState(PlayerState.END)
            // Live channels are restarted when the stream ends
            if (options.contentType == PlayerContentType.CHANNEL) {
                mediaPrepareJob?.cancel()
                // restart replays currentMediaItem through play, which resets the player and sets
                // the source again.
                restart()
            }
        }

        mediaPlayer?.setOnInfoListener(this)
        mediaPlayer?.setOnErrorListener(this)

        surfaceView?.holder?.addCallback(surfaceCallback)
    }

    private val surfaceCallback = object : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            // The display is attached only when the surface exists; surfaceDestroyed does not
            // detach it.
            mediaPlayer?.setDisplay(holder)
            Timber.tag(tag).v("surfaceCreated")
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Timber.tag(tag).v("surfaceChanged")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Timber.tag(tag).v("surfaceDestroyed")
        }
    }

    override fun mediaItem(): SecureMediaItem? = currentMediaItem

    override fun play(media: SecureMediaItem) {
        changeState(PlayerState.LOADING)
        blockView(true)

        currentMediaItem = media

        // reset returns the player to the Idle state, which MediaPlayer requires before
        // setDataSource can accept a new item.
        mediaPlayer?.reset()

        isDefaultLanguageLoaded = false

        Timber.tag(tag).v("------------------------------------------------------")
        Timber.tag(tag).v("Native Media: Play url: ${media.url}")
        val drm = media.drmToken
        if (drm != null) {
            // The scope header falls back to an empty string when the item has no scope property;
            // the non-DRM path sends no headers.
            val headers = mapOf(
                "X-Drm-Token" to drm,
                "X-Scope" to (media.properties?.get("scope") ?: "")
            )
            mediaPlayer?.setDataSource(context, Uri.parse(media.url), headers)
        } else {
            mediaPlayer?.setDataSource(media.url)
        }
        mediaPlayer?.setScreenOnWhilePlaying(true)

        // Only prepareAsync is guarded; an exception from setDataSource above propagates to the
        // caller. If prepareAsync throws, the watchdog below still starts, so the item is retried
        // after the timeout.
        try {
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mediaPrepareJob?.cancel()
        // Retry as an IO error if no info arrives within 10 seconds
        mediaPrepareJob = surfaceView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(10000)
            playerErrorRetry(-1004, playerOptions)
        }
    }

    override fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    override fun isLive(): Boolean = false

    override fun isPlayerStopped(): Boolean = false

    /**
     * Does nothing until play has been called at least once.
     */
    override fun restart() {
        currentMediaItem?.let {
            play(it)
            Timber.tag(tag).v("playerErrorRetry - restarted.")
        }
    }

    override fun pause() {
        try {
            if (isPlaying()) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The prepare flag is ignored; start in an illegal state throws IllegalStateException, which
     * is caught here.
     */
    override fun resume(prepare: Boolean) {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The clear flag is ignored and currentMediaItem is kept. Cancelling the watchdog stops a
     * pending timeout from retrying after the stop.
     */
    override fun stop(clear: Boolean) {
        blockView(true)

        try {
            if (isPlaying()) {
                mediaPlayer?.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPrepareJob?.cancel()

    }

    override fun destroy() {
        try {
            surfaceView?.holder?.removeCallback(surfaceCallback)
            mediaPlayer?.let {
                // stop runs inside runCatching so a player in a state where stop is illegal still
                // reaches release.
                runCatching { it.stop() }
                it.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun toggleMute(isMute: Boolean) {
        if (isMute) {
            mediaPlayer?.setVolume(0F, 0F)
        } else {
            mediaPlayer?.setVolume(1F, 1F)
        }
    }

    private var currentState: PlayerState = PlayerState.IDLE
    private var previousState: PlayerState? = null

    override fun changeState(newState: PlayerState) {

        // previousState is overwritten even when the state does not change, but the listener fires
        // only on a real change. For example, IDLE to LOADING reports (IDLE, LOADING), while a
        // second LOADING reports nothing and leaves previousState as LOADING.
        previousState = currentState

        if (newState != previousState) {
            currentState = newState
            playerOptions.playerEngineListener?.onPlayerStateChanged(
                previousState!!,
                currentState
            )
        }
    }

    override fun duration(): Long {
        // MediaPlayer's Int milliseconds are widened to Long; -1 means no player exists.
        return mediaPlayer?.duration?.toLong() ?: -1
    }

    override fun currentPosition(): Long {
        return mediaPlayer?.currentPosition?.toLong() ?: -1
    }

    override fun bufferedPosition(): Long {
        return 0
    }

    override fun videoTracks(): List<PlayerEngineTrack> {
        val tracks = mediaPlayer?.trackInfo

        // Ids are positions in the full trackInfo array, but titles count only video tracks. For
        // example, [audio, video, video] yields ids "1" and "2" titled "Track 1" and "Track 2".
        return tracks?.filter { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }
            ?.mapIndexed { index, item ->
                val trackIndex = tracks?.indexOf(item) ?: -1
                PlayerEngineTrack(trackIndex.toString(), "Track ${index + 1}", item)
            } ?: emptyList()
    }

    override fun audioTracks(): List<PlayerEngineTrack> {
        val tracks = mediaPlayer?.trackInfo
        if (tracks == null) {
            Timber.v("Track nulled")
        }
        if (tracks != null && tracks.isEmpty()) {
            Timber.v("Track empty")
        }
        // Mapping over the whole trackInfo keeps index global, so it can be compared with
        // getSelectedTrack and passed to selectTrack. Non-audio entries get the placeholder id
        // "-1" and are filtered out. For example, [video, audio] yields one track with id "1",
        // named from the configured language list or "Track 2".
        return tracks?.mapIndexed { index, item ->

            if (item.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                val active =
                    mediaPlayer?.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) == index
                val config = SharedManager.safeOmsConfiguration()

                val title = config?.locale?.languages?.firstOrNull {
                    it.value == item.language
                }?.name

                PlayerEngineTrack(
                    index.toString(),
                    title ?: "Track ${index + 1}",
                    item, active
                )
            } else {
                PlayerEngineTrack("-1", "", item)
            }

        }?.filter {
            it.trackId != "-1"
        } ?: emptyList()
    }

    override fun subtitleTracks(): List<PlayerEngineTrack> {
        val tracks = mediaPlayer?.trackInfo

        return tracks?.filter { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE }
            ?.mapIndexed { index, item ->
                val trackIndex = tracks?.indexOf(item) ?: -1
                // The title is the raw language string reported by trackInfo, with no lookup in
                // the configuration.
                PlayerEngineTrack(trackIndex.toString(), item.language, item)
            } ?: emptyList()
    }

    override fun selectAudioTrack(track: PlayerEngineTrack) {
        // Non-numeric, null or negative ids are ignored. All three select methods work the same
        // way because every id is a trackInfo index.
        val index = track.trackId?.toIntOrNull()?.takeIf { it > -1 }
        if (index != null) {
            mediaPlayer?.selectTrack(index)
        }
    }

    override fun selectVideoTrack(track: PlayerEngineTrack) {
        val index = track.trackId?.toIntOrNull()?.takeIf { it > -1 }
        if (index != null) {
            mediaPlayer?.selectTrack(index)
        }
    }

    override fun selectSubtitleTrack(track: PlayerEngineTrack) {
        val index = track.trackId?.toIntOrNull()?.takeIf { it > -1 }
        if (index != null) {
            mediaPlayer?.selectTrack(index)
        }
    }

    override fun setResizeMode(value: String) {
    }

    override fun seekTo(value: Long) {
        // The Long position is truncated to Int milliseconds, so values beyond the Int range wrap.
        mediaPlayer?.seekTo(value.toInt())
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {

        Timber.tag(tag).v("Prepare Error MediaPlayer, Code ==> $what and extra: $extra")

        // When what is MEDIA_ERROR_UNKNOWN, the specific cause such as IO or timeout is carried in
        // extra, so the dispatch uses extra. Codes not listed here are logged only.
        val code = if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) extra else what
        when (code) {
            MediaPlayer.MEDIA_ERROR_IO -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_IO")
                playerErrorRetry(code, playerOptions)
            }

            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_TIMED_OUT")
                playerErrorRetry(code, playerOptions)
            }

            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_SERVER_DIED")
                playerErrorRetry(what, playerOptions)
            }

            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                Timber.tag(tag).v("MediaPlayer ==> MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START")
                playerErrorRetry(what, playerOptions)
            }

        }

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Timber.tag(tag).v("INFO: What ==> $what and extra: $extra")
        // Any info event counts as progress and cancels the 10-second watchdog.
        mediaPrepareJob?.cancel()

        val isHls = currentMediaItem?.url?.substringBefore('?')?.let {
            it.endsWith(".m3u8") || it.endsWith(".hls")
        } == true
        if (isHls) {
            // For HLS, READY is reported one second after any info code. Other streams report
            // READY at once unless the code is NOT_SEEKABLE or BUFFERING_START.
            surfaceView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(1000)
                changeState(PlayerState.READY)
                blockView(false)
            }
        } else {
            if (what != MediaPlayer.MEDIA_INFO_NOT_SEEKABLE && what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                changeState(PlayerState.READY)
                blockView(false)
            }
        }

        // play resets the flag, so default-language selection is attempted after rendering starts
        // and stops once a track has been chosen.
        if (!isDefaultLanguageLoaded && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            loadDefaultAudioTrack()
        }

        return true
    }


    /**
     * true shows the blocking view over the player and false hides it.
     */
    private fun blockView(visible: Boolean) {
        playerOptions.playerEngineListener?.onPlayerBlockViewUpdate(visible)
    }


    private var isDefaultLanguageLoaded = false

    // Selects the audio track whose position in the item's language list matches its preferred language
    private fun loadDefaultAudioTrack() {
        surfaceView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // audioTracks is a comma-separated language list; with one or no language there is
            // nothing to choose. For example, "eng,fra" with preferred "fra" gives trackIndex 1,
            // which picks the second entry of audioTracks().
            val langKeys = currentMediaItem?.audioTracks?.split(",") ?: return@launch
            if (langKeys.size <= 1) return@launch

            val trackIndex = langKeys.indexOfFirst {
                it == currentMediaItem?.audioTrackLanguage
            }

            if (trackIndex > -1) {
                val tracks = audioTracks()
                if (tracks.size > trackIndex) {
                    val selectedTrack = tracks[trackIndex]
                    // The flag is set only when a matching track exists, so a later
                    // rendering-start event can try again.
                    isDefaultLanguageLoaded = true
                    selectAudioTrack(selectedTrack)
                }
            }
        }
    }

}
