/*
 * Handles the back key on the channel play screen by closing the topmost visible layer first. It
 * checks the lock layout, then the player chrome, then the channel menu or program guide, in that
 * order; only when none of them is showing does back leave the screen. Leaving destroys the
 * playback session, disables this callback and pops the navigation stack. When the video view's
 * logger is enabled, a confirm dialog first asks whether to export the logs.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

/**
 * Created enabled, through the true passed to OnBackPressedCallback.
 */
private class ChannelPlayFragmentSetupUiBackPressedCallback(
    private val fragment: ChannelPlayFragment,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when {
            fragment.binding.lockLayout.visibility == View.VISIBLE -> {
                fragment.binding.lockLayout.dismissLayout()
                // Unlocking also brings the player chrome back.
                fragment.showPlayerChromeOnTuneIn()
            }

            fragment.playerChromeVisible() -> fragment.hidePlayerChrome()

            else -> {
                when {
                    fragment._binding?.channelMenu?.visibility == View.VISIBLE -> fragment._binding?.channelMenu?.hide()
                    fragment.channelProgramGuideView?.visibility == View.VISIBLE -> fragment.channelProgramGuideView?.hide()
                    // Leaving goes through the export prompt only while logging is enabled.
                    fragment.binding.videoView.loggerEnabled() -> {
                        val dialog = OptionDialogFragment()
                        dialog.arguments = Bundle().apply {
                            putSerializable("type", OptionDialogType.CONFIRM)
                            putString("title", "Export Logs")
                            putString("message", "Do you want to export current log session to file?")
                            putParcelableArrayList(
                                "options",
                                arrayListOf(
                                    OptionListItem("1", "Yes Export Logs"),
                                    OptionListItem("2", fragment.getString(R.string.logout_action_no)),
                                )
                            )
                        }
                        dialog.setSelectionListener {
                            // A selection of 0 exports the logs first and leaves only when
                            // dispatchLogs calls back; any other value leaves at once without
                            // exporting.
                            when (it) {
                                0 -> fragment.dispatchLogs {
                                    dialog.dismiss()
                                    fragment.destroyPlaybackSession()
                                    // Disabled so that later back presses are no longer handled
                                    // here.
                                    isEnabled = false
                                    fragment.findNavController().popBackStack()
                                }
                                else -> {
                                    dialog.dismiss()
                                    fragment.destroyPlaybackSession()
                                    isEnabled = false
                                    fragment.findNavController().popBackStack()
                                }
                            }
                        }
                        dialog.show(fragment.childFragmentManager, "OptionDialog")
                    }
                    else -> {
                        fragment.destroyPlaybackSession()
                        isEnabled = false
                        // Reports the channel that was playing under the channelPlayedInfo result
                        // key; channel_id is left out when there is no current channel or it has
                        // no id.
                        fragment.setFragmentResult(
                            "channelPlayedInfo",
                            Bundle()
                                .apply {
                                    fragment.getCurrentChannel()?.id?.let { channelId ->
                                        putLong("channel_id", channelId)
                                    }
                                }
                        )
                        fragment.findNavController().popBackStack()
                    }
                }
            }
        }
    }
}
