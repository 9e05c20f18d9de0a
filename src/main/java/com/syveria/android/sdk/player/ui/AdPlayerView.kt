/*
 * Plays one ad from an AdDataModel in an embedded ExoPlayer, reports progress to an
 * AdProgressTrackListener, and records an analytics event when the ad ends. load() stores the ad
 * and listener, builds the player and its event listener on first use, picks a MIME type from the
 * URL, prepares playback, resets the skip button and starts a one-second progress loop on the main
 * looper. Natural end, a player error and a skip click all lead into onPlaybackFinish. That method
 * logs the event, submits the ad callback only on natural end, stops the loop and the player, and
 * notifies the listener. destroy() releases the player, so a later load builds a new one.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.databinding.SecureAdplayerViewBinding
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdMediaModel
import timber.log.Timber

class AdPlayerView : FrameLayout {
    /**
     * Binding to access UI Views
     */
    internal val binding: SecureAdplayerViewBinding = SecureAdplayerViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private var adDataModel: AdDataModel? = null
    /**
     * Overwritten by each load and used only by submitCallback, when the ad plays to its end.
     */
    private var placementCode: Int = 2
    private var sessionId: String? = null

    internal var player: ExoPlayer? = null
    private var adProgressTrackListener: AdProgressTrackListener? = null

    // Reports playback progress every second while the ad is playing
    private val timelineProgressHandler = object : Runnable {
        override fun run() {
            val position = player?.currentPosition ?: 0L
            // Milliseconds are cut down to whole seconds, so a position of 2999 ms reports 2.
            adProgressTrackListener?.onPlayerAdProgress((position / 1000).toInt())
            // Reposts itself, so it keeps running until removeCallbacksAndMessages clears the
            // handler.
            mUiUpdateHandler?.postDelayed(this, 1000)
        }
    }

    /**
     * Handler to update playback progress data.
     */
    internal var mUiUpdateHandler: Handler? = null

    val isAdPlaying: Boolean
        get() = player != null && player?.isPlaying == true

    /**
     * The one- and two-argument constructors delegate to the three-argument one, so initView runs
     * twice on those paths; its body is empty, so this has no effect.
     */
    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
    }

    fun load(
        adDataModel: AdDataModel,
        placementCode: Int = 2,
        sessionId: String? = null,
        callback: AdProgressTrackListener,
    ) {
        this.adDataModel = adDataModel
        this.placementCode = placementCode
        this.sessionId = sessionId
        this.adProgressTrackListener = callback

        setBackgroundColor(Color.BLACK)

        // The player and its listener are built once per instance until destroy() clears the
        // field. The listener reads the adProgressTrackListener field, so after a later load it
        // reaches the newest callback.
        if (player == null) {
            player = ExoPlayer.Builder(context).build()
            binding.playerView.player = player
            player?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    when (playbackState) {
                        Player.STATE_READY -> {
                            // ExoPlayer can return to READY after rebuffering, so onPlayerAdStart
                            // may fire more than once for one ad.
                            adProgressTrackListener?.onPlayerAdStart()
                        }

                        Player.STATE_ENDED -> {
                            mUiUpdateHandler?.removeCallbacksAndMessages(null)
                            onPlaybackFinish(true)
                        }
                    }
                }

                override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                    super.onMediaMetadataChanged(mediaMetadata)
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    Timber.w(error, "AdPlayer error url=${this@AdPlayerView.adDataModel?.media?.let { resolveAdUrl(it) }}")
                    adProgressTrackListener?.onPlayerAdErrorException(error)
                    // onPlayerAdComplete still follows from onPlaybackFinish, so the listener gets
                    // both the error and the completion.
                    onPlaybackFinish(false)
                }
            })
            // Set once at creation, so every prepare() below starts playback as soon as the media
            // is ready.
            player?.playWhenReady = true
        }

        val urlAd = resolveAdUrl(adDataModel.media)
        Timber.v("AdPlayer-Url: $urlAd mime=${adDataModel.media.mimeType}")
        val mediaItemBuilder = MediaItem.Builder().setUri(urlAd)
        // The query string is removed before the extension check, so "a.m3u8?t=1" maps to M3U8.
        // Any other extension falls back to MP4.
        val urlPath = urlAd.substringBefore('?')
        if (urlPath.endsWith(".m3u8") || urlPath.endsWith(".hls")) {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        } else if (urlPath.endsWith(".mpd")) {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MPD)
        } else {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MP4)
        }

        // Passing true resets the position, so a reused player starts the new ad from zero.
        player?.setMediaItem(mediaItemBuilder.build(), true)
        player?.prepare()

        binding.btnAdSkip.visibility = View.INVISIBLE
        binding.btnAdSkip.isEnabled = true
        binding.btnAdSkip.clearFocus()
        binding.btnAdSkip.setOnClickListener(View.OnClickListener {
            // Disabling the button keeps a second tap from running onPlaybackFinish again.
            binding.btnAdSkip.isEnabled = false
            mUiUpdateHandler?.removeCallbacksAndMessages(null)
            onPlaybackFinish(false)
        })

        if (mUiUpdateHandler == null) {
            mUiUpdateHandler = Handler(Looper.getMainLooper())
        }
        // The first progress report comes one second after load.
        mUiUpdateHandler?.postDelayed(timelineProgressHandler, 1000)
    }

    private fun onPlaybackFinish(completed: Boolean) {
        Timber.v("AdPlayerView finished: Duration: ${player?.currentPosition} Total: ${player?.duration}")

        val duration = player?.duration ?: 0L
        val currentPosition = player?.currentPosition ?: 0L

        // Event: Ads
        // Fired when ad display finished
        // Event details:
        // Segment.duration: int - how much time the ad was watched in seconds
        // Segment.ad_uuid: string - ad UUID
        // Segment.segment: string - ad type
        // Segment.location: string - ad placement ID
        if (duration != C.TIME_UNSET && currentPosition >= duration) {
            Countly.sharedInstance()?.events()?.let {
                it.recordEvent(
                    "[CLY]_ADS",
                    mapOf(
                        "segment" to "VideoView",
                        "duration" to (duration / 1000).toInt(),
                        "ad_uuid" to adDataModel?.uuid,
                        "location" to adDataModel?.adPlacementCode
                    )
                )
            }
        } else {
            Countly.sharedInstance()?.events()?.let {
                it.recordEvent(
                    "[CLY]_ADS",
                    mapOf(
                        "segment" to "VideoView",
                        "duration" to (currentPosition / 1000).toInt(),
                        "ad_uuid" to adDataModel?.uuid,
                        "location" to adDataModel?.adPlacementCode
                    )
                )
            }
        }

        // Only the STATE_ENDED path passes true; skip and error do not submit.
        if (completed) {
            adDataModel?.submitCallback(placementCode, sessionId)
        }

        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        // stop() keeps the player, so the next load can reuse it without building a new one.
        stop()

        adProgressTrackListener?.onPlayerAdComplete()
    }

    fun stop() {
        player?.stop()
    }

    fun destroy() {
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        player?.release()
        // Clearing the field makes the next load build a fresh player and listener.
        player = null
    }

    /**
     * An MP4 MIME type always uses mediaUrl. Any other type, or none, prefers hlsUrl and falls
     * back to mediaUrl when it is null.
     */
    private fun resolveAdUrl(media: AdMediaModel): String {
        val mime = media.mimeType
        if (mime != null && mime.contains("mp4")) {
            return media.mediaUrl
        }
        return media.hlsUrl ?: media.mediaUrl
    }
}
