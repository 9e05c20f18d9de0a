package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.syveria.android.sdk.player.model.BlockMessage

/**
 * The view that playback is shown in. From bottom to top it holds the engine's own view (added
 * by [initVideoView]), a plain black cover ([tempBlockBlackView]), a loading spinner ([loading])
 * and a [BlockView], hidden until a message must cover the video.
 */
class SecureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var engine: PlayerEngine? = null

    private val blackView = View(context).also {
        it.setBackgroundColor(Color.BLACK)
        it.visibility = GONE
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private val progressBar = ProgressBar(context).also {
        it.visibility = GONE
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private val block = BlockView(context).also {
        it.hide()
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Sets [playerEngine] up with [playerInitOption] and shows its view under the covers. An
     * engine set up before is destroyed first; a null engine leaves the view without playback.
     */
    fun initVideoView(playerEngine: PlayerEngine?, playerInitOption: PlayerInitOption) {
        destroy()
        engine = playerEngine ?: return
        // The statistics overlay shows on the players whose options ask for the debugger.
        if (playerInitOption.enableDebugger && statistics == null) {
            statistics = ExoplayerStatisticView(context).also {
                addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
            }
        }
        playerEngine.initPlayer(playerInitOption)
        playerEngine.getPlayerContainerView()?.takeIf { it.parent == null }?.let {
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** Plays [media]; an item that carries an ad plays it first ([playPreRoll]). */
    fun play(media: SecureMediaItem) {
        val current = engine ?: return
        stopAd()
        val ad = media.adDataModel ?: return current.play(media)
        playPreRoll(current, ad, media)
    }

    private var adPlayer: AdPlayerView? = null

    /**
     * Plays [ad] over the video while the engine reports AD_PLAYING, then AD_STOPPED and [media].
     * The ad may be skipped once it has played its display_time (in seconds); an ad without one
     * plays to its end. An ad that fails to play goes straight on to [media].
     */
    private fun playPreRoll(current: PlayerEngine, ad: AdDataModel, media: SecureMediaItem) {
        val view = adPlayer ?: AdPlayerView(context).also {
            adPlayer = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        val skip = view.binding.btnAdSkip
        var started = false
        view.visibility = VISIBLE
        view.bringToFront()
        current.currentMediaItem = media
        current.changeState(PlayerState.AD_PLAYING)
        view.load(ad, media.adPlacementSlot ?: 2, media.adSessionId, object : AdProgressTrackListener {
            override fun onPlayerAdStart() {
                if (started) return
                started = true
                ad.submitImpression(media.adPlacementSlot, media.adSessionId)
            }

            override fun onPlayerAdProgress(progress: Int) {
                val skipAfter = ad.adDisplayTime ?: return
                if (progress >= skipAfter && skip.visibility != VISIBLE) {
                    skip.visibility = VISIBLE
                    skip.requestFocus()
                }
            }

            override fun onPlayerAdComplete() {
                view.visibility = GONE
                if (engine !== current) return
                current.changeState(PlayerState.AD_STOPPED)
                current.play(media)
            }
        })
    }

    /** Ends an ad that plays, without going on to its content. */
    private fun stopAd() {
        val view = adPlayer?.takeIf { it.visibility == VISIBLE } ?: return
        view.visibility = GONE
        view.destroy()
    }

    private var resizeMode = "fit"

    /** Sets how the video fills the view; null steps to the next of fit, fill and zoom. */
    fun setResizeMode(mode: String?) {
        resizeMode = mode ?: RESIZE_MODES[(RESIZE_MODES.indexOf(resizeMode) + 1) % RESIZE_MODES.size]
        engine?.setResizeMode(resizeMode)
    }

    /** Stops playback; [clear] also drops the item, so a later [resume] has nothing to play. */
    fun stop(clear: Boolean) {
        stopAd()
        engine?.stop(clear)
    }

    fun pause() {
        engine?.pause()
    }

    /** Plays on; [prepare] loads the current item again first (after a stop). */
    fun resume(prepare: Boolean = false) {
        engine?.resume(prepare)
    }

    /** Releases the engine and removes its view. */
    fun destroy() {
        stopAd()
        val current = engine ?: return
        engine = null
        val view = current.getPlayerContainerView()
        current.destroy()
        if (view?.parent == this) removeView(view)
    }

    fun isPlaying(): Boolean = engine?.isPlaying() == true

    /** Shows or hides the engine's picture. */
    fun videoView(visible: Boolean) {
        engine?.getPlayerContainerView()?.visibility = if (visible) VISIBLE else INVISIBLE
    }

    /** Shows or hides the loading spinner. */
    fun loading(isShow: Boolean) {
        progressBar.visibility = if (isShow) VISIBLE else GONE
        if (isShow) progressBar.bringToFront()
    }

    /** Covers the picture with black while the engine has nothing to show yet. */
    fun tempBlockBlackView(show: Boolean) {
        blackView.visibility = if (show) VISIBLE else GONE
    }

    fun blockView(): BlockView = block

    /** Covers the video with [message], above any view added since. */
    fun showBlockView(message: BlockMessage) {
        block.show(message)
        block.bringToFront()
    }

    fun hideBlockView() {
        block.hide()
    }

    /** True while the engine plays an ad break rather than the content. */
    fun isAdPlaying(): Boolean = engine?.playbackState == PlayerState.AD_PLAYING

    /** Whether the engine keeps a playback log ([PlayerInitOption.enableLogger]). */
    fun loggerEnabled(): Boolean = (engine as? ExoplayerModule)?.logEnabled == true

    /** The engine's playback log since the last [clearLog]; null without a logging engine. */
    fun logText(): String? = (engine as? ExoplayerModule)?.log?.toString()

    fun clearLog() {
        (engine as? ExoplayerModule)?.log?.clear()
    }

    /** The size, frame rate and pixel ratio of the video that plays; null before the first frame. */
    fun playingVideoSize(): VideoSize? = (engine as? ExoplayerModule)?.player?.videoFormat?.let {
        VideoSize("${it.width}x${it.height}", it.frameRate, it.pixelWidthHeightRatio)
    }

    class VideoSize(val resolution: String, val frameRate: Float, val pixelWidthHeightRatio: Float)

    /** Shows the operator's watermark images over the video, each at its position ("top-left" ...). */
    fun setWatermarks(watermarks: List<PlayerWaterMark>?) {
        watermarkViews.forEach { removeView(it) }
        watermarkViews = watermarks.orEmpty().filter { !it.url.isNullOrBlank() }.map { mark ->
            ImageView(context).also { image ->
                val vertical = if (mark.position?.contains("bottom") == true) Gravity.BOTTOM else Gravity.TOP
                val horizontal = if (mark.position?.contains("left") == true) Gravity.START else Gravity.END
                addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, vertical or horizontal))
                Glide.with(image).load(mark.url).into(image)
            }
        }
    }

    private var watermarkViews: List<View> = emptyList()

    private var statistics: ExoplayerStatisticView? = null

    /** The statistics overlay (resolution, decoders, bitrate), on a player set up with the debugger. */
    fun statisticsView(): ExoplayerStatisticView? = statistics

    private var bannerView: BannerImageView? = null

    /** Shows the ad banner [model] over the corner of the video until the banner dismisses itself. */
    fun setBanner(model: AdDataModel) {
        val view = bannerView ?: BannerImageView(context).also {
            bannerView = it
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        }
        view.loadBanner(model, null, object : BannerListener {
            override fun onBannerDismiss(bundle: Bundle) {
                view.visibility = GONE
            }

            override fun onBannerLoaded() {
                view.visibility = VISIBLE
                view.bringToFront()
            }
        })
    }

    private companion object {
        val RESIZE_MODES = listOf("fit", "fill", "zoom")
    }
}
