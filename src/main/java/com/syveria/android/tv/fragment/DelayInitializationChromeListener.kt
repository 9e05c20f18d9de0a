/*
 * A DismissalLayoutListener that ignores both layout-visible and layout-hide events.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.widget.DismissalLayoutListener

private class DelayInitializationChromeListener : DismissalLayoutListener {
    override fun onLayoutVisible() = Unit

    override fun onLayoutHide() = Unit
}
