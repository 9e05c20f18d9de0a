package com.syveria.android.tv.widget.common

import android.view.View

/**
 * Focus animation of a list item: it grows a little while focused and shrinks back when it loses
 * the focus.
 */
class ItemAnimator(private val view: View) {

    fun startFocusGainAnimation() = animateTo(FOCUSED_SCALE)

    fun startFocusLossAnimation() = animateTo(1f)

    /** Stops a running animation and puts the item back to its normal size. */
    fun cancel() {
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
    }

    private fun animateTo(scale: Float) {
        view.animate().cancel()
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start()
    }

    private companion object {
        const val FOCUSED_SCALE = 1.08f
        const val DURATION_MS = 150L
    }
}
