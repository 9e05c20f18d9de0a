/*
 * Plays secure media items on a media3 ExoPlayer and maps its callbacks onto the PlayerEngine
 * contract. initPlayer builds the player: an HTTP data source with the option headers and
 * timeouts, a track selector seeded from the preferred languages, and a PlayerView. play builds
 * the request headers again for each item, since a DRM token travels in them, then sets the item
 * with its query parameters, subtitles and Widevine configuration and prepares it. The player
 * listener turns ExoPlayer states into PlayerState changes, times buffering spells for
 * PlayerDiagnostics, restarts ended channels and routes errors to retry or the error listener. The
 * analytics listener feeds bitrate, dropped frames and decoder names. runPlaybackProbe plays a URL
 * on a player with no view and resumes a coroutine with startup, buffering and error figures.
 */
package com.syveria.android.sdk.player.exo

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeError
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeResult
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineTrack
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.diagnostics.PlayerDiagnostics
import com.syveria.android.sdk.player.diagnostics.classifyPlaybackError
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume

/**
 * The default [PlayerEngine], on media3 ExoPlayer.
 *
 * It renders into the options' [PlayerView], or into one of its own that it adds to the options'
 * parent container. State changes, the first rendered frame, decoders and view blocking go to the
 * options' [com.syveria.android.sdk.player.PlayerEngineListener]; buffering, bitrate, dropped
 * frames and errors feed [PlayerDiagnostics]. A playback error is classified by
 * [classifyPlaybackError] and handed to [playerErrorRetry], or straight to the error listener when
 * the options disable retries.
 */
@OptIn(UnstableApi::class)
class ExoplayerModule(private val context: Context) : PlayerEngine() {
    /**
     * Timber tag for this engine's log lines.
     */
    private val tag = "ExoplayerModule"

    companion object {
        /**
         * Whether a stored subtitle preference means "no subtitles": the settings' "#none", or no
         * preference at all. Such a player starts with its text tracks off.
         */
        fun isSubtitleDisabled(code: String?): Boolean = code.isNullOrEmpty() || code == "#none"
    }

    /**
     * Null before initPlayer and after destroy; every control call checks it and does nothing
     * then. runPlaybackProbe replaces it with its own player.
     */
    internal var player: ExoPlayer? = null

    /** The playback log that the options' logger keeps, read by the player's log export. */
    internal val log = StringBuilder()
    /**
     * Mirrors options.enableLogger; log only grows while the EventLogger added in initPlayer is
     * attached.
     */
    internal var logEnabled = false

    private var playerView: PlayerView? = null
    /**
     * True only when this engine created the PlayerView, so destroy removes it from its parent; a
     * view passed in through the options stays in place and only loses its player.
     */
    private var ownsPlayerView = false
    /**
     * Kept so play can set each item's request headers on the same factory the media source reads
     * from.
     */
    private var httpDataSourceFactory: DefaultHttpDataSource.Factory? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private var stopped = true
    /**
     * elapsedRealtime at which the current buffering spell began, 0 while none is open.
     */
    private var bufferingSinceMs = 0L

    /** initPlayer must run before any other call that reports to the listeners. */
    private lateinit var playerOptions: PlayerInitOption

    override fun initPlayer(options: PlayerInitOption) {
        // A second init replaces the first player rather than leaking it.
        destroy()
        playerOptions = options

        // Both connect and read use requestTimeout; redirects between http and https are followed.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(options.requestTimeout)
            .setReadTimeoutMs(options.requestTimeout)
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(options.headers.orEmpty())
        // The bandwidth meter is the process-wide singleton, so its bitrate estimate carries over
        // between players; onPlayerError reads it.
        val meter = DefaultBandwidthMeter.getSingletonInstance(context)
        val trackSelector = DefaultTrackSelector(context)
        // Text tracks start disabled when the subtitle preference is null, empty or "#none"; a
        // code such as "en" leaves them on and preferred.
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(options.preferAudioLanguage)
                .setPreferredTextLanguage(options.preferSubTitleLanguage)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, isSubtitleDisabled(options.preferSubTitleLanguage))
                .setForceHighestSupportedBitrate(options.forceHighestSupportedBitrate)
        )
        // DefaultDataSource sends http and https through httpFactory while local URIs are still
        // handled.
        val exoPlayer = ExoPlayer.Builder(context)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(meter)
            .setLoadControl(ExoHelper().loadControl())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory))
            )
            .build()
        // These listener fields are the same instances destroy removes.
        exoPlayer.addListener(playerListener)
        exoPlayer.addAnalyticsListener(analyticsListener)
        logEnabled = options.enableLogger
        if (options.enableLogger) {
            // Each EventLogger line goes into log as well as to logcat.
            exoPlayer.addAnalyticsListener(object : EventLogger() {
                override fun logd(msg: String) {
                    log.appendLine(msg)
                    super.logd(msg)
                }
            })
        }

        // A PlayerView from the options is used as given; otherwise this engine creates one and
        // fills the parent container with it.
        val view = options.playerView ?: PlayerView(context).also {
            ownsPlayerView = true
            options.parentContainerView?.addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // The PlayerView's built-in controller is turned off.
        view.useController = false
        view.player = exoPlayer

        player = exoPlayer
        playerView = view
        httpDataSourceFactory = httpFactory
        bandwidthMeter = meter
        // Runs after playerView is set, because setResizeMode only updates an existing view.
        setResizeMode(options.aspectRatio)
    }

    override fun play(media: SecureMediaItem) {
        // Nothing happens until initPlayer has created a player.
        val exoPlayer = player ?: return
        changeState(PlayerState.LOADING)
        blockView(true)
        currentMediaItem = media
        currentEvent = null
        stopped = false

        // As with the native engine, a DRM token travels as request headers.
        val headers = playerOptions.headers.orEmpty().toMutableMap()
        // The item's token goes in X-Drm-Token and its "scope" property, empty when missing, in
        // X-Scope; the map is a new copy, so playerOptions.headers is not changed.
        media.drmToken?.let { token ->
            headers["X-Drm-Token"] = token
            headers["X-Scope"] = media.properties?.get("scope") ?: ""
        }
        // Set before the item is prepared, so the item's segment requests carry these headers.
        httpDataSourceFactory?.setDefaultRequestProperties(headers)

        // Each query parameter is appended to the URL: a URL with no query and params {t=1} gets
        // "?t=1".
        val uri = Uri.parse(media.url).buildUpon().apply {
            media.queryParams?.forEach { (key, value) -> appendQueryParameter(key, value) }
        }.build()
        val item = MediaItem.Builder().setUri(uri)
        // Subtitles without a URL are skipped; a missing MIME type defaults to WebVTT.
        media.subTitles?.mapNotNull { subtitle ->
            subtitle.url?.let {
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(it))
                    .setMimeType(subtitle.mimeType ?: MimeTypes.TEXT_VTT)
                    .setLanguage(subtitle.language)
                    .build()
            }
        }?.let { item.setSubtitleConfigurations(it) }
        // Widevine is configured only when the item has a license URL; license requests carry the
        // same headers, token included.
        media.drm?.licenseUrl?.let { licenseUrl ->
            item.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(licenseUrl)
                    .setLicenseRequestHeaders(headers)
                    .build()
            )
        }

        Timber.tag(tag).v("Play url: ${media.url}")
        // Live streams start at their default (live) position, whatever startPosition says.
        if (media.isLiveStream || media.startPosition <= 0L) {
            // A startPosition of zero or less also starts at the default position.
            exoPlayer.setMediaItem(item.build())
        } else {
            // Any other VOD item starts at startPosition, in milliseconds.
            exoPlayer.setMediaItem(item.build(), media.startPosition)
        }
        exoPlayer.prepare()
        // Playback starts by itself once enough is buffered.
        exoPlayer.playWhenReady = true
    }

    override fun mediaItem(): SecureMediaItem? = currentMediaItem

    /**
     * C.TIME_UNSET, as before the duration is known, is reported as -1.
     */
    override fun duration(): Long = player?.duration?.takeIf { it != C.TIME_UNSET } ?: -1

    /**
     * -1 when no player exists.
     */
    override fun currentPosition(): Long = player?.currentPosition ?: -1

    override fun bufferedPosition(): Long = player?.bufferedPosition ?: 0

    override fun totalBufferedDurationMs(): Long = player?.totalBufferedDuration ?: 0L

    // C.TIME_UNSET is the Long.MIN_VALUE + 1 that PlayerEngine uses for "not applicable".
    override fun currentLiveOffsetMs(): Long = player?.currentLiveOffset ?: C.TIME_UNSET

    override fun videoTracks(): List<PlayerEngineTrack> = tracks(C.TRACK_TYPE_VIDEO)

    override fun audioTracks(): List<PlayerEngineTrack> = tracks(C.TRACK_TYPE_AUDIO)

    override fun subtitleTracks(): List<PlayerEngineTrack> = tracks(C.TRACK_TYPE_TEXT)

    override fun selectVideoTrack(track: PlayerEngineTrack) = selectTrack(track, C.TRACK_TYPE_VIDEO)

    override fun selectAudioTrack(track: PlayerEngineTrack) = selectTrack(track, C.TRACK_TYPE_AUDIO)

    override fun selectSubtitleTrack(track: PlayerEngineTrack) =
        selectTrack(track, C.TRACK_TYPE_TEXT)

    /**
     * Supported tracks of one type, in player order. The id is "group:track", the data the
     * [Tracks.Group]. Audio tracks take the configured name of their language when there is one.
     */
    private fun tracks(type: Int): List<PlayerEngineTrack> {
        // With no player there are no tracks.
        val groups = player?.currentTracks?.groups ?: return emptyList()
        // Only audio tracks look up the configured language names.
        val languages = if (type == C.TRACK_TYPE_AUDIO) {
            SharedManager.safeOmsConfiguration()?.locale?.languages
        } else {
            null
        }
        val result = mutableListOf<PlayerEngineTrack>()
        // groupIndex counts every group, not only those of this type, so ids keep matching
        // positions in currentTracks.groups.
        groups.forEachIndexed { groupIndex, group ->
            if (group.type != type) return@forEachIndexed
            for (index in 0 until group.length) {
                // Unsupported tracks are skipped but keep their index: if track 0 is unsupported,
                // the first listed track of group 2 has id "2:1".
                if (!group.isTrackSupported(index)) continue
                val format = group.getTrackFormat(index)
                // Naming falls back in turn: configured language name, format label, height for
                // video (1080 gives "1080p"), language code, then "Track n" with n the list
                // position plus one.
                val name = languages?.firstOrNull { it.value == format.language }?.name
                    ?: format.label
                    ?: if (type == C.TRACK_TYPE_VIDEO && format.height > 0) "${format.height}p" else null
                    ?: format.language
                    ?: "Track ${result.size + 1}"
                // The group is kept as data so selectTrack can build its override without
                // searching again.
                result += PlayerEngineTrack(
                    "$groupIndex:$index", name, group, group.isTrackSelected(index)
                ).apply { languageCode = format.language }
            }
        }
        return result
    }

    private fun selectTrack(track: PlayerEngineTrack, type: Int) {
        val exoPlayer = player ?: return
        // A track whose data is not a Tracks.Group, or a call without a player, is ignored.
        val group = track.data as? Tracks.Group ?: return
        // Only the track index after the colon is used ("2:1" gives 1); the group comes from data.
        val index = track.trackId?.substringAfter(':')?.toIntOrNull() ?: return
        // Re-enables the track type, which init may have disabled for text, then overrides its
        // selection with this single track.
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(type, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, index))
            .build()
    }

    /** "fit", "zoom", "fixed_width" and "fixed_height" pick those modes; anything else fills. */
    override fun setResizeMode(value: String) {
        // Stored in scaleMode even when there is no view to update.
        scaleMode = value
        playerView?.resizeMode = when (value) {
            "fit" -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            "fixed_width" -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            "fixed_height" -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
        }
    }

    override fun seekTo(value: Long) {
        // Takes milliseconds, as ExoPlayer does.
        player?.seekTo(value)
    }

    /** The listener hears only real transitions. */
    override fun changeState(newState: PlayerState) {
        // State is stored even when unchanged, but the listener and the spinner only react to a
        // real change.
        val oldState = playbackState
        playbackState = newState
        if (oldState != newState) {
            // The view that shows this engine ends its loading spinner once playback is ready.
            if (newState == PlayerState.READY) (playerView?.parent as? SecureVideoView)?.loading(false)
            // Receives the state from before this call and the new one.
            playerOptions.playerEngineListener?.onPlayerStateChanged(oldState, newState)
        }
    }

    override fun getPlayerContainerView(): View? = playerView

    override fun destroy() {
        // Pending work and the network monitor stop before the player is released, so neither acts
        // on a released player.
        mediaPrepareJob?.cancel()
        releaseNetworkRegainMonitor()
        player?.let {
            // The listeners come off before release so no callback reaches this engine afterwards.
            it.removeListener(playerListener)
            it.removeAnalyticsListener(analyticsListener)
            it.release()
        }
        player = null
        // The view is detached even when it came from the options and outlives this engine.
        playerView?.player = null
        if (ownsPlayerView) {
            (playerView?.parent as? ViewGroup)?.removeView(playerView)
        }
        playerView = null
        ownsPlayerView = false
        stopped = true
    }

    override fun isPlaying(): Boolean = player?.isPlaying == true

    override fun isLoading(): Boolean = player?.isLoading == true

    override fun isLive(): Boolean = player?.isCurrentMediaItemLive == true

    override fun stop(clear: Boolean) {
        // The block view is shown while playback is stopped.
        blockView(true)
        // A stopped player is not retried.
        mediaPrepareJob?.cancel()
        player?.stop()
        if (clear) {
            // currentMediaItem is kept even with clear, so restart can still play the item.
            player?.clearMediaItems()
        }
        // Marks this engine stopped for isPlayerStopped.
        stopped = true
    }

    override fun pause() {
        player?.pause()
    }

    /** A stopped or failed player is prepared again, so the item reloads. */
    override fun resume(prepare: Boolean) {
        val exoPlayer = player ?: return
        // STATE_IDLE follows a stop or an error, so the item is prepared again before playing.
        if (prepare || exoPlayer.playbackState == Player.STATE_IDLE) {
            exoPlayer.prepare()
        }
        exoPlayer.play()
        stopped = false
    }

    /** Plays the current item again from its start; nothing happens before the first play. */
    override fun restart() {
        // Goes through play again, so headers and the start position come from the item, not from
        // the current position.
        currentMediaItem?.let { play(it) }
    }

    override fun toggleMute(isMute: Boolean) {
        // Unmuting sets full volume, not any earlier level.
        player?.volume = if (isMute) 0f else 1f
    }

    override fun isPlayerStopped(): Boolean = stopped

    /**
     * Whether AC-3 audio is to be decoded to PCM while a timeshift source plays, rather than
     * passed through; the [TimeshiftAudioSink] then reports such formats unsupported.
     */
    var forceTimeshiftAc3Pcm = false

    /**
     * True only while the flag is set and the format is AC-3 or E-AC-3.
     */
    fun shouldForceTimeshiftAc3Pcm(format: Format): Boolean =
        forceTimeshiftAc3Pcm && (format.sampleMimeType == MimeTypes.AUDIO_AC3 || format.sampleMimeType == MimeTypes.AUDIO_E_AC3)

    // Playback probe of the connection diagnostics (ExoPlaybackProbe): its listener and runnables
    // record into these members on the main thread.
    internal var probeBufferingAtMs = 0L
    /**
     * Total buffering time of the probe in milliseconds, closed spells plus the one open at
     * finish.
     */
    internal var probeBufferingMs = 0L
    /**
     * Becomes true once probe playback has started.
     */
    internal var probeStarted = false
    /**
     * Null until probe playback starts, so a probe that never starts reports no startup time.
     */
    internal var probeStartupMs: Long? = null
    internal var probePlaybackError: PlaybackProbeError? = null
    /**
     * Probe timeouts and the finish both run on the main looper.
     */
    private val probeHandler = Handler(Looper.getMainLooper())

    /** Plays [url] without a view until it has played briefly, failed, or [maxDurationMs] passed. */
    suspend fun runPlaybackProbe(url: String, maxDurationMs: Long): PlaybackProbeResult =
        suspendCancellableCoroutine { cont ->
            val exoPlayer = ExoPlayer.Builder(context).build()
            // Stored in player so finishProbe reads this probe's video size.
            player = exoPlayer
            // The listener receives the probe's start time, against which startup is measured.
            val listener = PlaybackProbeListener(this, SystemClock.elapsedRealtime(), probeHandler, cont)
            val timeout = ProbeTimeoutRunnable(cont, this, listener)
            // If the coroutine is cancelled, ProbeCleanup gets the timeout and the listener.
            cont.invokeOnCancellation(ProbeCleanup(probeHandler, timeout, this, listener))
            exoPlayer.addListener(listener)
            // The timeout runnable is posted to run after maxDurationMs.
            probeHandler.postDelayed(timeout, maxDurationMs)
            exoPlayer.setMediaItem(MediaItem.fromUri(url))
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        }

    internal fun finishProbe(cont: CancellableContinuation<PlaybackProbeResult>, listener: PlaybackProbeListener) {
        // Removes every pending probe callback, the timeout included.
        probeHandler.removeCallbacksAndMessages(null)
        player?.removeListener(listener)
        // Only the first finish resumes the coroutine; a later one, or one after cancellation,
        // only removes callbacks and the listener.
        if (!cont.isActive) return
        // A spell still open is added: buffering since 1200 ms ago adds 1200 to probeBufferingMs.
        if (probeBufferingAtMs > 0L) {
            probeBufferingMs += SystemClock.elapsedRealtime() - probeBufferingAtMs
            probeBufferingAtMs = 0L
        }
        // A resolution appears only once the video has a width, formatted as "1920x1080".
        val size = player?.videoSize?.takeIf { it.width > 0 }
        cont.resume(
            PlaybackProbeResult(
                started = probeStarted,
                startupMs = probeStartupMs,
                bufferingMs = probeBufferingMs,
                error = probePlaybackError,
                resolution = size?.let { "${it.width}x${it.height}" },
            )
        )
    }

    private fun blockView(visible: Boolean) {
        playerOptions.playerEngineListener?.onPlayerBlockViewUpdate(visible)
    }

    /**
     * Reports the open spell's length once and resets the start, so a second call in a row reports
     * nothing.
     */
    private fun endBuffering() {
        if (bufferingSinceMs > 0L) {
            PlayerDiagnostics.reportBufferingEnd(SystemClock.elapsedRealtime() - bufferingSinceMs)
            bufferingSinceMs = 0L
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // Repeated BUFFERING reports keep the first start time, so one spell is
                    // counted once.
                    if (bufferingSinceMs == 0L) {
                        bufferingSinceMs = SystemClock.elapsedRealtime()
                        PlayerDiagnostics.reportBufferingStart()
                    }
                    changeState(PlayerState.BUFFERING)
                }

                // READY closes any buffering spell and hides the block view.
                Player.STATE_READY -> {
                    endBuffering()
                    changeState(PlayerState.READY)
                    blockView(false)
                }

                // ENDED closes any buffering spell before reporting the end.
                Player.STATE_ENDED -> {
                    endBuffering()
                    changeState(PlayerState.END)
                    // Live channels are restarted when the stream ends
                    if (playerOptions.contentType == PlayerContentType.CHANNEL) {
                        // A pending prepare job is cancelled before the channel restarts through
                        // play.
                        mediaPrepareJob?.cancel()
                        restart()
                    }
                }

                // IDLE after a stop or error also closes an open buffering spell.
                Player.STATE_IDLE -> {
                    endBuffering()
                    changeState(PlayerState.IDLE)
                }
            }
        }

        // Reported each time ExoPlayer renders a first frame, such as after every prepare.
        override fun onRenderedFirstFrame() {
            currentEvent = PlayerEvent.Type.FIRST_FRAME_RENDERED
            playerOptions.playerEngineListener?.onPlayerEvent(
                PlayerEvent(PlayerEvent.Type.FIRST_FRAME_RENDERED)
            )
        }

        override fun onPlayerError(error: PlaybackException) {
            // Without a meter the estimate passed is 0.
            val category =
                classifyPlaybackError(context, error, bandwidthMeter?.bitrateEstimate ?: 0L)
            val extra = mapOf("error_code_name" to error.errorCodeName)
            Timber.tag(tag).w(error, "Playback error ${error.errorCodeName} category=$category")
            PlayerDiagnostics.reportError(category, error.message, extra)
            // With retries disabled the error goes straight to the error listener, still with its
            // category and code name.
            if (playerOptions.disableRetry) {
                playerOptions.onPlayerErrorListener?.onPlayerError(
                    PlayerEngineError(error.errorCode, error.message, error, extra, category)
                )
            } else {
                // Otherwise the retry logic gets the ExoPlayer error code, category and code name.
                playerErrorRetry(error.errorCode, playerOptions, category, error.message, extra)
            }
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onBandwidthEstimate(
            eventTime: AnalyticsListener.EventTime,
            totalLoadTimeMs: Int,
            totalBytesLoaded: Long,
            bitrateEstimate: Long
        ) {
            // Each bandwidth estimate becomes one bitrate sample.
            PlayerDiagnostics.reportBitrateSample(bitrateEstimate)
        }

        override fun onDroppedVideoFrames(
            eventTime: AnalyticsListener.EventTime,
            droppedFrames: Int,
            elapsedMs: Long
        ) {
            // Forwards the count of frames dropped since the last report.
            PlayerDiagnostics.reportDroppedFrames(droppedFrames)
        }

        override fun onVideoDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long
        ) {
            // The MIME type is empty when the player has no video format yet.
            playerOptions.playerEngineListener?.logDecoders(
                player?.videoFormat?.sampleMimeType ?: "", decoderName
            )
        }

        override fun onAudioDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializedTimestampMs: Long,
            initializationDurationMs: Long
        ) {
            // The MIME type is empty when the player has no audio format yet.
            playerOptions.playerEngineListener?.logDecoders(
                player?.audioFormat?.sampleMimeType ?: "", decoderName
            )
        }
    }
}
