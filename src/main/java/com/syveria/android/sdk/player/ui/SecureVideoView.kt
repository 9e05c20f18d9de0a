package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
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
        playerEngine.initPlayer(playerInitOption)
        playerEngine.getPlayerContainerView()?.takeIf { it.parent == null }?.let {
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun play(media: SecureMediaItem) {
        engine?.play(media)
    }

    /** Stops playback; [clear] also drops the item, so a later [resume] has nothing to play. */
    fun stop(clear: Boolean) {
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
}
