/*
 * Forwards programme guide events to a ChannelMenuView: focusing a row shows that programme's
 * title, time and description, and clicking it opens programGuideOptions. Indexes are positions in
 * programmeList.
 */
package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.tv.listeners.MenuListener

internal class ProgrammeGuideMenuListener(private val menuView: ChannelMenuView, val programmeList: List<EpgChannelProgram>): MenuListener{
    override fun onProgrammeFocus(index: Int) {
        menuView.binding.apply {
            programText.text = programmeList[index].title
            durationText.text = programmeList[index].formattedProgrammeTime()
            programDescription.text = programmeList[index].content
        }
    }

    override fun onProgrammeClick(index: Int) {
        menuView.programGuideOptions(programmeList[index])
    }
}
