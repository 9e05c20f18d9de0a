package com.syveria.android.sdk.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syveria.android.sdk.player.model.BlockMessage

/**
 * The view that playback is shown in. It keeps a [BlockView] above its content, hidden until a
 * message must cover the video.
 */
class SecureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val block = BlockView(context).also {
        it.hide()
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Covers the video with [message], above any view added since. */
    fun showBlockView(message: BlockMessage) {
        block.show(message)
        block.bringToFront()
    }
}
