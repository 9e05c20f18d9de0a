package com.syveria.android.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An overlay that hides itself when it has been left alone for [DISMISS_DELAY_MS]: [show] makes it
 * visible and starts the countdown, [hideAfterTimeout] restarts it (on each key or focus change),
 * [hide] hides it at once. The listener hears both changes.
 */
open class DismissalLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: DismissalLayoutListener? = null
    private val dismissRunnable = Runnable { hide() }

    /** Property form of [isVisible]. */
    val isVisible: Boolean
        @JvmName("isShowing") get() = isVisible()

    fun isVisible(): Boolean = visibility == VISIBLE

    fun setListener(listener: DismissalLayoutListener?) {
        this.listener = listener
    }

    open fun show() {
        visibility = VISIBLE
        listener?.onLayoutVisible()
        hideAfterTimeout()
    }

    open fun hide() {
        removeCallbacks(dismissRunnable)
        visibility = GONE
        listener?.onLayoutHide()
    }

    fun hideAfterTimeout() {
        removeCallbacks(dismissRunnable)
        postDelayed(dismissRunnable, DISMISS_DELAY_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(dismissRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        const val DISMISS_DELAY_MS = 8_000L
    }
}
