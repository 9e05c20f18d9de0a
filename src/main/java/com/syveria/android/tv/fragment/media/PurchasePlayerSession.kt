package com.syveria.android.tv.fragment.media

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * The purchase screen's trailer session: each time the screen is resumed the trailer plays on
 * (onPause pauses it), until the screen's scope ends.
 */
internal suspend fun startPlayerSession(fragment: MediaPurchaseFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        fragment.binding?.videoView?.resume()
    }
}
