/*
 * Shows a list of ad banners one at a time, with images loaded through Glide and videos played
 * through one lazily built ExoPlayer. setBanner stores the list, start index and tracking values,
 * and defers work through pendingApply until the view is attached; onAttachedToWindow then replays
 * it. showCurrentBanner is the single step that changes slides: it cancels the pending timer,
 * stops video, swaps the visible surface and reports the impression. Images advance through a
 * lifecycle-scoped delay job (queueJob), and videos advance from player callbacks. pauseCarousel
 * and resumeCarousel gate both paths through carouselPaused, and detaching cancels the job and
 * releases the player.
 */
package com.syveria.android.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.syveria.android.sdk.databinding.BannerContainerViewBinding
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdMediaModel
import com.syveria.android.sdk.utils.GlideApp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class BannerContainerView : ConstraintLayout, View.OnClickListener {
    val binding = BannerContainerViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var banners: List<AdDataModel> = emptyList()
    /**
     * Starts at -1 before any list is set, and currentBannerIndex clamps that to 0 for callers.
     */
    private var currentIndex = -1
    private var trackingSessionId: String? = null
    private var trackingPlacement: Int = 1
    private var queueJob: Job? = null
    private var carouselPaused = false
    /**
     * Set when setBanner runs while detached, so that onAttachedToWindow knows to replay the full
     * setup with the stored values.
     */
    private var pendingApply = false
    /**
     * Stops a video slide from reporting its impression more than once, because the player can
     * reach STATE_READY again after buffering.
     */
    private var currentSlideImpressionSent = false

    private var player: ExoPlayer? = null

    var focusOutListener: SharedCallback<KeyEvent>? = null

    constructor(context: Context): this(context, null) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context, attrs) // call the actual initialization method
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
    }

    fun setBanner(
        initialization: Boolean,
        banners: List<AdDataModel>,
        index: Int,
        sessionId: String? = null,
        placement: Int = 1
    ) {
        trackingSessionId = sessionId
        trackingPlacement = placement
        carouselPaused = false
        this.banners = banners
        // Clamps the requested index into range: with 3 banners, index 5 becomes 2 and -1 becomes
        // 0. An empty list gives 0.
        currentIndex = if (banners.isEmpty()) 0 else index.coerceIn(0, banners.lastIndex)

        // The fields above are stored before this early return so that onAttachedToWindow can pass
        // them back into setBanner.
        if (!isAttachedToWindow) {
            pendingApply = true
            return
        }
        pendingApply = false
        queueJob?.cancel()
        stopVideoPlayback()

        // Only non-video banners are preloaded; video media is fetched by the player when its
        // slide is shown.
        if (initialization) {
            banners.forEach {
                if (!isVideoBanner(it)) {
                    GlideApp.with(this).load(it.media.mediaUrl).preload()
                }
            }
        }

        // Rebuilds one tab per banner, so the indicator's tab positions match banner indices.
        binding.pageIndicator.removeAllTabs()
        repeat(banners.size) {
            binding.pageIndicator.addTab(binding.pageIndicator.newTab().setTag("index-$it"))
        }
        // Makes the indicator and all its descendants non-focusable, so D-pad navigation moves
        // between the previous and next buttons instead.
        setFocusable(binding.pageIndicator, false)

        if (banners.isNotEmpty()) {
            showCurrentBanner(trackImpression = true)
        } else {
            binding.btnNext.isVisible = false
            binding.btnPrevious.isVisible = false
        }
        bindTransportButtons()
        // The key handlers are only installed if a listener is set when this runs, but they read
        // the listener again when a key arrives.
        focusOutListener?.let {
            // Consumes only the DPAD_LEFT key-down on the previous button and hands it to the
            // listener. Every other key returns false, so normal handling such as clicks still
            // works.
            binding.btnPrevious.setOnKeyListener { _, _, event ->
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    focusOutListener?.onCallback(event)
                    return@setOnKeyListener true
                }
                false
            }

            binding.btnNext.setOnKeyListener { _, _, event ->
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_DOWN) {
                    focusOutListener?.onCallback(event)
                    return@setOnKeyListener true
                }
                false
            }
        }

    }

    fun currentBannerIndex(): Int = currentIndex.coerceAtLeast(0)

    /**
     * Cancelling the job stops the image timer, and the coroutine also checks carouselPaused in
     * case it has already resumed from its delay.
     */
    fun pauseCarousel() {
        carouselPaused = true
        queueJob?.cancel()
        queueJob = null
        player?.pause()
    }

    /**
     * An image slide restarts its full display time rather than the time it had left when paused.
     */
    fun resumeCarousel() {
        if (!carouselPaused) {
            return
        }
        carouselPaused = false
        if (banners.isEmpty() || !isAttachedToWindow) {
            return
        }
        val banner = banners.getOrNull(currentIndex) ?: return
        if (isVideoBanner(banner)) {
            player?.play()
        } else {
            scheduleImageAdvance(banner)
        }
    }

    private fun showCurrentBanner(trackImpression: Boolean) {
        if (!isAttachedToWindow || banners.isEmpty()) {
            return
        }
        // Reset for every new slide, so the next video can report its impression once.
        currentSlideImpressionSent = false

        val selIndex = currentIndex

        binding.pageIndicator.getTabAt(selIndex)?.select()
        val banner = banners[selIndex]
        queueJob?.cancel()
        stopVideoPlayback()

        // A video slide's impression is sent from the player listener on STATE_READY, not from
        // this method.
        if (isVideoBanner(banner)) {
            binding.adBannerImageView.isVisible = false
            binding.playerView.isVisible = true
            playVideoBanner(banner, trackImpression)
            return
        }

        binding.playerView.isVisible = false
        binding.adBannerImageView.isVisible = true
        GlideApp.with(this)
            .load(banner.media.mediaUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.adBannerImageView)

        // Image impressions are sent right away because there is no ready state to wait for.
        if (trackImpression) {
            trackBannerImpression(banner)
        }
        if (!carouselPaused) {
            scheduleImageAdvance(banner)
        }
    }

    private fun scheduleImageAdvance(banner: AdDataModel) {
        // Tied to the view-tree lifecycle, so the timer stops with it. With no lifecycle owner,
        // queueJob stays null and images do not auto-advance.
        queueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // bannerDuration is in seconds, with a floor of 3 s: a value of 5 waits 5000 ms, and 0
            // or 2 waits 3000 ms.
            delay((banner.bannerDuration * 1_000L).coerceAtLeast(3_000L).toDuration(DurationUnit.MILLISECONDS))
            if (carouselPaused) {
                return@launch
            }
            trackBannerComplete(banner)
            advanceToNext(trackImpression = true)
        }
    }

    private fun advanceToNext(trackImpression: Boolean) {
        // Wraps around at the end: with 3 banners, index 2 goes to 0.
        currentIndex = if (currentIndex + 1 >= banners.size) 0 else currentIndex + 1
        showCurrentBanner(trackImpression)
    }

    private fun playVideoBanner(banner: AdDataModel, trackImpression: Boolean) {
        // The player is built once and reused for later video slides. Its listener reads
        // currentIndex when each event fires, so it always acts on the slide being shown.
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
            player = it
            binding.playerView.player = it
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY && !currentSlideImpressionSent) {
                        currentSlideImpressionSent = true
                        val ready = banners.getOrNull(currentIndex) ?: return
                        trackBannerImpression(ready)
                        return
                    }
                    // A video that plays to the end reports completion and then advances.
                    if (playbackState == Player.STATE_ENDED) {
                        onVideoSlideFinished(completed = true)
                    }
                }

                // Playback errors skip to the next slide without reporting completion.
                override fun onPlayerError(error: PlaybackException) {
                    onVideoSlideFinished(completed = false)
                }
            })
        }

        val url = resolveAdUrl(banner.media)
        val mediaItemBuilder = MediaItem.Builder().setUri(url)
        // Drops the query and fragment before checking the suffix, so "a/b.m3u8?t=1" is treated as
        // HLS.
        val path = url.substringBefore('#').substringBefore('?')
        when {
            // The MIME type comes from the URL suffix only, ignoring any query string or
            // fragment; any other suffix falls back to MP4.
            path.endsWith(".m3u8") || path.endsWith(".hls") -> {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
            }
            path.endsWith(".mpd") -> {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MPD)
            }
            else -> {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MP4)
            }
        }
        val mediaItem = mediaItemBuilder.build()
        // Passing true resets the position, so a reused player starts the new item from the
        // beginning.
        exoPlayer.setMediaItem(mediaItem, true)
        exoPlayer.prepare()
        // Prepares even while paused but does not start, so resumeCarousel's play() continues from
        // the ready state.
        exoPlayer.playWhenReady = !carouselPaused
    }

    private fun onVideoSlideFinished(completed: Boolean) {
        // When paused, an ended or failed video stays on its slide instead of advancing.
        if (carouselPaused) {
            return
        }
        val finished = banners.getOrNull(currentIndex)
        if (finished != null && completed) {
            trackBannerComplete(finished)
        }
        advanceToNext(trackImpression = true)
    }

    /**
     * Stops and clears the player but keeps it for reuse; only onDetachedFromWindow releases it.
     */
    private fun stopVideoPlayback() {
        player?.stop()
        player?.clearMediaItems()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The replay passes initialization as true, so images are preloaded at this point whatever
        // flag was first given.
        if (pendingApply && banners.isNotEmpty()) {
            setBanner(true, banners, currentIndex, trackingSessionId, trackingPlacement)
        } else if (banners.isNotEmpty()) {
            // Re-showing the slide after reattach resets the impression flag. Restoring it
            // afterwards stops a video from reporting a second impression when it becomes ready
            // again.
            val impressionSent = currentSlideImpressionSent
            showCurrentBanner(trackImpression = false)
            currentSlideImpressionSent = impressionSent
        }
    }

    override fun onDetachedFromWindow() {
        queueJob?.cancel()
        queueJob = null
        // The released player is set to null, so the next video slide builds a new one.
        player?.release()
        player = null
        super.onDetachedFromWindow()
    }

    private fun isVideoBanner(banner: AdDataModel): Boolean {
        // Treated as video if the MIME type starts with "video/" or an HLS URL is present, even
        // when the MIME type says otherwise.
        return banner.media.mimeType?.startsWith("video/") == true
                || !banner.media.hlsUrl.isNullOrBlank()
    }

    private fun resolveAdUrl(media: AdMediaModel): String {
        // A MIME type containing "mp4" uses mediaUrl directly. Otherwise the HLS URL is preferred,
        // falling back to mediaUrl.
        if (media.mimeType?.contains("mp4") == true) {
            return media.mediaUrl
        }
        return media.hlsUrl ?: media.mediaUrl
    }

    private fun trackBannerImpression(banner: AdDataModel) {
        banner.submitImpression(trackingPlacement, trackingSessionId)
    }

    private fun trackBannerComplete(banner: AdDataModel) {
        banner.submitCallback(trackingPlacement, trackingSessionId)
    }

    /**
     * Gives focus to the previous button and re-registers the click handlers.
     */
    fun bannerFocusRequest(){
        binding.btnPrevious.requestFocus()
        bindTransportButtons()
    }

    private fun bindTransportButtons() {
        binding.btnPrevious.setOnClickListener {
            queueJob?.cancel()
            // Wraps backwards from 0 to the last index. With an empty list this gives -1, and
            // showCurrentBanner then returns without doing anything.
            if (currentIndex > 0) {
                currentIndex--
            } else {
                currentIndex = banners.size - 1
            }
            showCurrentBanner(trackImpression = true)
        }

        binding.btnNext.setOnClickListener {
            // A manual move cancels the image timer first. The new slide then shows with a fresh
            // timer and reports its impression.
            queueJob?.cancel()
            if (currentIndex + 1 >= banners.size) {
                currentIndex = 0
            } else {
                currentIndex++
            }
            showCurrentBanner(trackImpression = true)
        }

        // Clicks on the banner image are routed to onClick on this view.
        binding.adBannerImageView.setOnClickListener(this)
    }

    /**
     * Applies the focus flag to the view and, recursively, to every descendant.
     */
    private fun setFocusable(view: View, focus: Boolean) {
        view.isFocusable = focus
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setFocusable(child, focus)
            }
        }
    }

    override fun onClick(v: View) {
        if (v == binding.adBannerImageView) {
            banners.getOrNull(currentIndex)?.let { }
        }
    }
}
