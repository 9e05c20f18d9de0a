/*
 * A guide dismissal callback whose empty default makes overriding it optional.
 */
package com.syveria.android.tv.widget

interface ChannelProgramGuideListener {
    fun onGuideDismissed() {}
}
