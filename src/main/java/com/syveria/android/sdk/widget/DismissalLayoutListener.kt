package com.syveria.android.sdk.widget

/**
 * Told when a [DismissalLayout] is shown or hidden (also when it hides itself after its timeout).
 * Both default to nothing.
 */
interface DismissalLayoutListener {
    fun onLayoutVisible() {}
    fun onLayoutHide() {}
}
