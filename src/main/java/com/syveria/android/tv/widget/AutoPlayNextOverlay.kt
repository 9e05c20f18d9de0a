/*
 * Shows a bottom-end countdown box for an upcoming item, and calls onPlayNow once ten one-second
 * ticks have run out. show fills the views from an AutoPlayMedia, resets the count, focuses Cancel
 * and schedules tickRunnable on a main-thread handler. Each tick decrements remainingSeconds,
 * redraws the counter and progress bar, and reposts itself until the count reaches zero. hide,
 * both buttons and detaching from the window all remove pending ticks. The listener is set
 * separately and may be null, in which case the countdown still runs and then hides without
 * notifying anyone.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.tv.databinding.PlayerAutoplayOverlayBinding
import com.syveria.resources.R

/**
 * Post-play countdown box in the bottom-end corner: thumbnail, label, title,
 * subtitle, countdown progress and "Play Now" / cancel buttons.
 * When the countdown reaches zero the listener's onPlayNow is called.
 */
class AutoPlayNextOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPlayNow()
        fun onCancel()
    }

    private val binding = PlayerAutoplayOverlayBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Uses the main looper so every tick runs on the UI thread and can update views directly.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var listener: Listener? = null
    private var remainingSeconds = COUNTDOWN_SECONDS
    private var activeMedia: AutoPlayMedia? = null

    init {
        // The overlay starts hidden, and isShowing reads this visibility.
        visibility = View.GONE

        val margin24 = resources.getDimensionPixelSize(R.dimen.dimen24dp)
        binding.root.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(margin24, margin24, margin24, margin24)
        }

        // Both buttons hide before they notify the listener, so the countdown is already cancelled
        // when the callback runs.
        binding.btnCancel.setOnClickListener {
            hide()
            listener?.onCancel()
        }

        binding.btnPlayNow.setOnClickListener {
            hide()
            listener?.onPlayNow()
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun show(media: AutoPlayMedia) {
        activeMedia = media
        remainingSeconds = COUNTDOWN_SECONDS
        binding.textLabel.text = media.label
        binding.textTitle.text = media.title
        binding.textSubtitle.text = media.subtitle
        binding.textSubtitle.visibility = if (media.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        if (!media.iconUrl.isNullOrBlank()) {
            binding.imagePoster.loadGlideUrl(media.iconUrl, emptyMap())
        } else {
            binding.imagePoster.setImageDrawable(null)
        }
        updateCountdownUi()
        visibility = View.VISIBLE
        binding.btnCancel.requestFocus()

        // Removing any pending tick first means a repeated show cannot leave two tick chains
        // running, which would count down twice as fast.
        handler.removeCallbacks(tickRunnable)
        handler.postDelayed(tickRunnable, 1_000L)
    }

    fun hide() {
        handler.removeCallbacks(tickRunnable)
        visibility = View.GONE
        activeMedia = null
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE

    /**
     * Dropping pending ticks here stops a detached overlay from still firing onPlayNow.
     */
    override fun onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable)
        super.onDetachedFromWindow()
    }

    private val tickRunnable = object : Runnable {
        override fun run() {
            remainingSeconds--
            updateCountdownUi()
            // The listener is notified before hide runs, so it still sees the overlay as visible
            // and activeMedia as set.
            if (remainingSeconds <= 0) {
                listener?.onPlayNow()
                hide()
                return
            }
            handler.postDelayed(this, 1_000L)
        }
    }

    private fun updateCountdownUi() {
        binding.textCountdown.text = remainingSeconds.toString()
        // For example, with 7 seconds left this gives (10 - 7) * 100 / 10 = 30. Integer division
        // keeps the result between 0 and 100.
        val progress = ((COUNTDOWN_SECONDS - remainingSeconds) * 100) / COUNTDOWN_SECONDS
        binding.progressCountdown.progress = progress
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 10
    }
}
