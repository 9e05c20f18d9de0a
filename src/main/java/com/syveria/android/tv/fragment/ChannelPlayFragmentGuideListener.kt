/*
 * Moves the play fragment's horizontal guideline to 0 and its vertical guideline to 1 once the
 * program guide is dismissed; nothing happens while the fragment has no view.
 */
package com.syveria.android.tv.fragment

import androidx.constraintlayout.widget.Guideline
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.ChannelProgramGuideListener

private class ChannelPlayFragmentGuideListener(
    private val fragment: ChannelPlayFragment,
) : ChannelProgramGuideListener {

    override fun onGuideDismissed() {
        fragment.view?.findViewById<Guideline>(R.id.horizontalGuideline)?.setGuidelinePercent(0.0f)
        fragment.view?.findViewById<Guideline>(R.id.verticalGuideline)?.setGuidelinePercent(1.0f)
    }
}
