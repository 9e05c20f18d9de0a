/*
 * Shows a channel info overlay with the channel's icon, number, name, optional price, the current
 * and next programme and a clock, plus a bottom row of action buttons. When the channel has
 * timeshift enabled, it also shows a transport row (previous, rewind, play/pause, fast-forward,
 * next). setChannelData fills the views and picks the mode through setTimeshiftVisible. initialize
 * connects the buttons to a ChannelStatsListener. show() loads the programme guide, then starts a
 * self-rescheduling refresh. Button focusability is switched on and off, so a back press first
 * leaves the controls and a second back press hides the panel.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.player.atsc.AtscTimeshiftConfig
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.DismissalLayout
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.ChannelStatsViewBinding
import java.util.Date
import java.util.Formatter
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import timber.log.Timber

class ChannelStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DismissalLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated straight into this view with attachToParent true, so its views become
     * children when the view is constructed.
     */
    private val binding = ChannelStatsViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Shared output buffer for timeFormatter; formatBehindLiveMs clears it before each format, so
     * the returned string holds only the latest value.
     */
    private val timeFormatBuilder = StringBuilder()
    private val timeFormatter = Formatter(timeFormatBuilder, Locale.getDefault())

    /**
     * Channel from the last setChannelData call; the refresh loop and the next-programme lookup
     * match guide entries against its id.
     */
    private var epgChannel: EpgChannel? = null
    /**
     * Pending refresh coroutine; it is cancelled before each reschedule so that only one refresh
     * loop runs.
     */
    private var refreshQueueJob: Job? = null

    /**
     * True when the current channel has timeshift enabled; it selects the transport-row focus path
     * and gates applyTimeshiftButtonState.
     */
    private var atscMode = false

    /**
     * While true, every transport and channel-change click is ignored and those buttons are made
     * non-clickable.
     */
    private var timeshiftSwitching = false

    /**
     * Set through setRewindEnabled; the rewind click handler and its clickability both require it.
     */
    private var rewindEnabled = false

    /**
     * Set through setFastForwardEnabled; the fast-forward click handler and its clickability both
     * require it.
     */
    private var fastForwardEnabled = false

    /**
     * Only meaningful in atscMode, where hasControllerFocused returns it directly.
     */
    private var atscControllersFocusEnabled = false

    /**
     * The favourite icon is set first, then the mode through setTimeshiftVisible, which sets
     * atscMode and the layout before the text and programme views are filled.
     */
    fun setChannelData(epgChannel: EpgChannel?, isFavorite: Boolean) {
        this.epgChannel = epgChannel

        updateChannelFavorite(isFavorite)

        setTimeshiftVisible(epgChannel?.timeshiftEnabled() == true)

        binding.ivChannelImageView.loadNetworkImage(epgChannel?.channelIcon(), com.syveria.resources.R.drawable.ic_channel_placeholder_sm)
        binding.channelNo.text = epgChannel?.channelNo?.toString()
        binding.channelName.text = epgChannel?.localizedName
        // Optional views are looked up with findViewById and safe calls, so a layout without
        // textFormat, textPrice or textPriceSeparator is tolerated.
        binding.root.findViewById<TextView>(R.id.textFormat)?.text = epgChannel?.format

        // The price and its separator appear only for a non-null, non-zero price; for example, 0.0
        // or null hides both.
        if (epgChannel?.alaCartePrice != null && epgChannel?.alaCartePrice != 0.0) {
            binding.root.findViewById<TextView>(R.id.textPrice)?.visibility = VISIBLE
            binding.root.findViewById<TextView>(R.id.textPriceSeparator)?.visibility = VISIBLE
            binding.root.findViewById<TextView>(R.id.textPrice)?.text = epgChannel.alaCartePriceFormat()
        } else {
            binding.root.findViewById<TextView>(R.id.textPrice)?.visibility = View.GONE
            binding.root.findViewById<TextView>(R.id.textPriceSeparator)?.visibility = View.GONE
        }

        // The fallback runs only when the channel or its current programme is null, because let
        // returns a non-null Unit otherwise.
        epgChannel?.currentProgram?.let {
            setChannelProgramInfo(it)
        } ?: noProgrammeInfo()
    }

    /**
     * The tag "favorite" records the filled state; the favourite click handler reads the tag to
     * decide which way to toggle.
     */
    private fun updateChannelFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            binding.btnFavorite.tag = "favorite"
            binding.btnFavorite.icon = ContextCompat.getDrawable(context, com.syveria.resources.R.drawable.ic_bookmark_filled)
        } else {
            binding.btnFavorite.tag = ""
            binding.btnFavorite.icon = null
            binding.btnFavorite.icon = ContextCompat.getDrawable(context, com.syveria.resources.R.drawable.ic_bookmark_outline)
        }
    }

    /**
     * In atscMode this hands off to the transport focus path. Otherwise it makes each bottom-bar
     * button focusable and focuses the guide button. btnSearch becoming focusable is what
     * hasControllerFocused later checks.
     */
    fun focusControllers() {
        if (atscMode) {
            enableAtscControllerFocus()
            return
        }

        binding.btnChannelGuide.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        binding.btnChannelRecording.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        binding.btnSearch.apply {
            isFocusableInTouchMode = true
            isFocusable = true
        }

        binding.btnFavorite.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        binding.btnAudioTrack.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        binding.btnTroubleshoot.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        binding.btnReport.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    /**
     * The transport row as one list, so focusability can be changed in bulk.
     */
    private fun atscTransportViews(): List<MaterialButton> = listOf(
        binding.btnChannelPrevious,
        binding.btnTimeshiftRewind,
        binding.btnTimeshiftPlayPause,
        binding.btnTimeshiftFastForward,
        binding.btnChannelNext
    )

    private fun bottomBarViews(): List<MaterialButton> = listOf(
        binding.btnChannelGuide,
        binding.btnChannelRecording,
        binding.btnSearch,
        binding.btnFavorite,
        binding.btnAudioTrack,
        binding.btnTroubleshoot,
        binding.btnReport
    )

    /**
     * Sets the flag, makes both rows focusable and links up-navigation from the guide button to
     * play/pause. The focus request is posted, so it runs on a later main-thread message instead
     * of inside this call.
     */
    private fun enableAtscControllerFocus() {
        atscControllersFocusEnabled = true
        (atscTransportViews() + bottomBarViews()).forEach { v ->
            v.isFocusable = true
            v.isFocusableInTouchMode = true
        }
        binding.btnChannelGuide.nextFocusUpId = R.id.btnTimeshiftPlayPause
        binding.btnTimeshiftPlayPause.post {
            binding.btnTimeshiftPlayPause.requestFocus()
        }
    }

    /**
     * Makes every button in both rows unfocusable. This also makes hasControllerFocused false
     * outside atscMode, because btnSearch loses focusability.
     */
    private fun clearControllerFocus() {
        atscControllersFocusEnabled = false
        atscTransportViews().forEach { v ->
            v.isFocusable = false
            v.isFocusableInTouchMode = false
        }
        bottomBarViews().forEach { v ->
            v.isFocusable = false
            v.isFocusableInTouchMode = false
        }
    }

    /**
     * Outside atscMode the answer is read from btnSearch.isFocusable, which focusControllers sets
     * and clearControllerFocus clears.
     */
    fun hasControllerFocused(): Boolean {
        if (atscMode) {
            return atscControllersFocusEnabled
        }
        return binding.btnSearch.isFocusable
    }

    /**
     * Back handling takes two stages. The first press clears controller focus and consumes the
     * event, the next press hides the visible panel. It returns false when there is nothing left
     * to do, so the caller handles the key.
     */
    fun hasBack(): Boolean {
        if (hasControllerFocused()) {
            clearControllerFocus()
            return true
        }
        if (isVisible) {
            hide()
            return true
        }
        return false
    }

    /**
     * Only the presence of the key matters; its value is not read.
     */
    private fun isChannelGuideDisabled(): Boolean {
        return SharedManager.local.properties.containsKey("channel_guide_hide")
    }

    /**
     * The refresh loop starts only from the guide-load callback, so the clock and programme text
     * update once the guide is available.
     */
    override fun show() {
        super.show()
        SharedManager.loadProgrammeGuide {
            refreshChannelStatsUi()
        }

        // With the guide disabled, its button is removed and the bar's weightSum is set to 5f.
        if (isChannelGuideDisabled()) {
            binding.btnChannelGuide.visibility = GONE
            binding.channelStatBottomBar.weightSum = 5f
        }

        // The step icons are reapplied on each show so that they follow the current
        // AtscTimeshiftConfig step. Outside atscMode the buttons stay unfocusable until
        // focusControllers is called.
        if (atscMode) {
            applyTimeshiftStepUi()
            enableAtscControllerFocus()
        } else {
            clearControllerFocus()
        }
    }

    override fun hide() {
        // Focus is cleared before hiding, so the next show starts without a focused controller.
        clearControllerFocus()
        super.hide()
    }

    // Updates the clock now and the current programme every 30 seconds, rescheduling itself.
    private fun refreshChannelStatsUi() {
        // The clock is set immediately on every call; only the programme lookup waits for the
        // delay.
        val time = Date()
        binding.textTime.text = time.format("MMM dd, yyyy hh:mm a")

        // Cancelling first keeps repeated show calls from stacking refresh loops.
        refreshQueueJob?.cancel()
        // Runs in the view tree's lifecycle scope. If no lifecycle owner is found, nothing is
        // scheduled and the job becomes null.
        refreshQueueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(30000.milliseconds)

            // Picks the first guide entry for this channel with start < now <= stop. For a
            // 10:00–10:30 entry, 10:30 matches but 10:00 does not.
            SharedManager.channelProgrammeGuide.find {
                it.channelId == epgChannel?.id && it.startAt < Date() && it.stopAt >= Date()
            }.apply {
                if (this == null) {
                    noProgrammeInfo()
                } else {
                    setChannelProgramInfo(this)
                }
            }

            // The recursive call cancels refreshQueueJob, which is the job running this block. No
            // step follows it here, and the newly launched job replaces it.
            refreshChannelStatsUi()
        }
    }

    fun initialize(listener: ChannelStatsListener) {
        // IDs of the transport row, checked by the focus listener together with the bottom-bar
        // IDs.
        val timeshiftTransportButtonIds = listOf(
            binding.btnChannelPrevious.id,
            binding.btnTimeshiftRewind.id,
            binding.btnTimeshiftPlayPause.id,
            binding.btnTimeshiftFastForward.id,
            binding.btnChannelNext.id
        )
        // Restarts the auto-hide timer whenever one of the controller buttons gains focus.
        val focusListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && (timeshiftTransportButtonIds +
                    listOf(
                        binding.btnAudioTrack.id,
                        binding.btnSearch.id,
                        binding.btnChannelGuide.id,
                        binding.btnChannelRecording.id,
                        binding.btnFavorite.id,
                        binding.btnReport.id,
                        binding.btnTroubleshoot.id
                    )
                    ).contains(v.id)) {
                hideAfterTimeout()
            }
        }

        binding.btnSearch.setOnClickListener {
            listener.onMenuSearchPressed()
            hide()
        }

        binding.btnChannelGuide.setOnClickListener {
            listener.onMenuGuidePressed()
            hide()
        }

        binding.btnChannelRecording.setOnClickListener {
            listener.onMenuRecordingPressed()
            hide()
        }

        binding.btnAudioTrack.setOnClickListener {
            listener.onMenuAudioSelectorPressed()
            hide()
        }

        // The state is flipped first, then the new state is read back from the tag. For example,
        // tag "" leads to updateChannelFavorite(true), the tag becomes "favorite", and the
        // listener gets true. Unlike the other actions, the panel stays open.
        binding.btnFavorite.setOnClickListener {
            if (it.tag == "favorite") {
                updateChannelFavorite(false)
            } else {
                updateChannelFavorite(true)
            }
            listener.onChannelFavoriteToggle(it.tag == "favorite")
        }

        binding.btnReport.setOnClickListener {
            listener.onMediaReportPressed()
            hide()
        }

        binding.btnTroubleshoot.setOnClickListener {
            listener.onTroubleshootChannelPressed()
            hide()
        }

        // Each transport handler returns early while switching and hides the panel before
        // notifying the listener.
        binding.btnChannelPrevious.setOnClickListener {
            if (timeshiftSwitching) return@setOnClickListener
            hide()
            listener.onChannelPreviousPressed()
        }

        binding.btnChannelNext.setOnClickListener {
            if (timeshiftSwitching) return@setOnClickListener
            hide()
            listener.onChannelNextPressed()
        }

        // Rewind also requires rewindEnabled, the same condition that applyTimeshiftButtonState
        // uses for clickability.
        binding.btnTimeshiftRewind.setOnClickListener {
            if (!rewindEnabled || timeshiftSwitching) return@setOnClickListener
            hide()
            listener.onTimeshiftRewindPressed()
        }

        binding.btnTimeshiftPlayPause.setOnClickListener {
            if (timeshiftSwitching) return@setOnClickListener
            hide()
            listener.onTimeshiftPlayPausePressed()
        }

        // Fast-forward likewise requires fastForwardEnabled on top of the switching check.
        binding.btnTimeshiftFastForward.setOnClickListener {
            if (!fastForwardEnabled || timeshiftSwitching) return@setOnClickListener
            hide()
            listener.onTimeshiftFastForwardPressed()
        }

        // The same listener goes on all twelve buttons, so focusing any of them calls
        // hideAfterTimeout.
        binding.btnAudioTrack.onFocusChangeListener = focusListener
        binding.btnSearch.onFocusChangeListener = focusListener
        binding.btnChannelGuide.onFocusChangeListener = focusListener
        binding.btnChannelRecording.onFocusChangeListener = focusListener
        binding.btnFavorite.onFocusChangeListener = focusListener
        binding.btnReport.onFocusChangeListener = focusListener
        binding.btnTroubleshoot.onFocusChangeListener = focusListener
        binding.btnChannelPrevious.onFocusChangeListener = focusListener
        binding.btnChannelNext.onFocusChangeListener = focusListener
        binding.btnTimeshiftRewind.onFocusChangeListener = focusListener
        binding.btnTimeshiftPlayPause.onFocusChangeListener = focusListener
        binding.btnTimeshiftFastForward.onFocusChangeListener = focusListener
    }

    fun setTroubleshootVisible(visible: Boolean) {
        binding.btnTroubleshoot.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * atscMode is set first so that applyTimeshiftButtonState, reached through setBehindLiveMs,
     * sees the new mode. Enabling resets play/pause to the playing icon. Disabling calls
     * setBehindLiveMs(0), which hides the offset text.
     */
    fun setTimeshiftVisible(enabled: Boolean) {
        atscMode = enabled
        applyAtscLayoutMode(enabled)
        if (enabled) {
            applyTimeshiftStepUi()
            setPlayPauseState(true)
        } else {
            setBehindLiveMs(0)
        }
    }

    private fun applyTimeshiftStepUi() {
        // Any step other than STEP_SECONDS_10 gets the 30-second icons and descriptions.
        val tenSeconds = AtscTimeshiftConfig.stepSeconds() == AtscTimeshiftConfig.STEP_SECONDS_10
        binding.btnTimeshiftRewind.setIconResource(
            if (tenSeconds) com.syveria.resources.R.drawable.player_replay_10_48dp
            else com.syveria.resources.R.drawable.player_replay_30_48dp
        )
        binding.btnTimeshiftFastForward.setIconResource(
            if (tenSeconds) com.syveria.resources.R.drawable.player_forward_10_48dp
            else com.syveria.resources.R.drawable.player_forward_30_48dp
        )
        binding.btnTimeshiftRewind.contentDescription =
            context.getString(
                if (tenSeconds) com.syveria.resources.R.string.player_seek_rewind_10
                else com.syveria.resources.R.string.player_seek_rewind_30
            )
        binding.btnTimeshiftFastForward.contentDescription =
            context.getString(
                if (tenSeconds) com.syveria.resources.R.string.player_seek_forward_10
                else com.syveria.resources.R.string.player_seek_forward_30
            )
    }

    /**
     * Enabled mode draws a gradient and fills the parent from top to bottom. Otherwise the view
     * wraps its content, is pinned only to the parent's bottom and gets a solid background.
     * Nothing changes unless the layout params are ConstraintLayout.LayoutParams. Reassigning
     * layoutParams makes the new constraints take effect.
     */
    private fun applyAtscLayoutMode(enabled: Boolean) {
        binding.rootLayout.setBackgroundResource(
            if (enabled) com.syveria.resources.R.drawable.player_overlay_gradient
            else com.syveria.resources.R.color.black_900
        )
        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            if (enabled) {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            layoutParams = params
        }
    }

    /**
     * Each of these setters stores its flag, then reapplies the button state at once.
     */
    fun setTimeshiftSwitching(switching: Boolean) {
        timeshiftSwitching = switching
        applyTimeshiftButtonState()
    }

    fun setRewindEnabled(enabled: Boolean) {
        rewindEnabled = enabled
        applyTimeshiftButtonState()
    }

    fun setFastForwardEnabled(enabled: Boolean) {
        fastForwardEnabled = enabled
        applyTimeshiftButtonState()
    }

    /**
     * Changes only the icon and content description; playback state is held elsewhere.
     */
    fun setPlayPauseState(isPlaying: Boolean) {
        binding.btnTimeshiftPlayPause.setIconResource(
            if (isPlaying) com.syveria.resources.R.drawable.player_pause_filled
            else com.syveria.resources.R.drawable.player_play_filled
        )

        binding.btnTimeshiftPlayPause.contentDescription = context.getString(
            if (isPlaying) com.syveria.resources.R.string.media3_controls_pause_description
            else com.syveria.resources.R.string.media3_controls_play_description
        )
    }

    /**
     * The offset is hidden when not in atscMode or when behindMs is zero or negative. For example,
     * 65,400 ms displays as "-01:05". The button state is reapplied on both paths.
     */
    fun setBehindLiveMs(behindMs: Int) {
        if (!atscMode || behindMs <= 0) {
            binding.textBehindLiveOffset.visibility = GONE
            applyTimeshiftButtonState()
            return
        }
        binding.textBehindLiveOffset.visibility = VISIBLE
        binding.textBehindLiveOffset.text = "-${formatBehindLiveMs(behindMs)}"
        applyTimeshiftButtonState()
    }

    /**
     * Returns early outside atscMode, so the flags are stored but not applied. Blocked buttons
     * stay enabled; only isClickable changes and alpha drops to 0.4. The click handlers check the
     * same flags as well.
     */
    private fun applyTimeshiftButtonState() {
        if (!atscMode) return
        val canRewind = rewindEnabled && !timeshiftSwitching
        binding.btnTimeshiftRewind.isEnabled = true
        binding.btnTimeshiftRewind.isClickable = canRewind
        binding.btnTimeshiftRewind.alpha = if (canRewind) 1f else 0.4f

        val canFastForward = fastForwardEnabled && !timeshiftSwitching
        binding.btnTimeshiftFastForward.isEnabled = true
        binding.btnTimeshiftFastForward.isClickable = canFastForward
        binding.btnTimeshiftFastForward.alpha = if (canFastForward) 1f else 0.4f

        val disableTransport = timeshiftSwitching
        binding.btnTimeshiftPlayPause.isEnabled = true
        binding.btnTimeshiftPlayPause.isClickable = !disableTransport
        binding.btnTimeshiftPlayPause.alpha = if (disableTransport) 0.4f else 1f

        val canChangeChannel = !timeshiftSwitching
        // Channel buttons depend only on timeshiftSwitching and are not dimmed.
        binding.btnChannelPrevious.isEnabled = true
        binding.btnChannelPrevious.isClickable = canChangeChannel
        binding.btnChannelNext.isEnabled = true
        binding.btnChannelNext.isClickable = canChangeChannel
    }

    /**
     * Rounds to the nearest second. For example, 65,400 ms becomes 65 s, shown as "01:05", and
     * 3,725,000 ms becomes 3,725 s, shown as "1:02:05". The hours field appears only from one hour
     * up.
     */
    private fun formatBehindLiveMs(behindMs: Int): String {
        val totalSeconds = (behindMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        timeFormatBuilder.setLength(0)
        return if (hours > 0) {
            timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            timeFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * Shows the title and the start and stop times, then the progress bar and the next programme.
     */
    private fun setChannelProgramInfo(programme: EpgChannelProgram) {
        val fromDate = programme.startAt
        val toDate = programme.stopAt

        binding.channelProgramName.text = programme.title
        binding.channelProgramFrom.text = fromDate.format("hh:mm a")
        binding.channelProgramTo.text = toDate.format("hh:mm a")
        binding.channelProgramFrom.visibility = VISIBLE
        binding.channelProgramTo.visibility = VISIBLE
        binding.channelProgramme.visibility = VISIBLE

        // Set Programme Progress.
        val elapsedTime = Date().time - fromDate.time
        // Progress is elapsed time divided by programme length. For example, start 10:00, stop
        // 11:00 and now 10:15 gives 25. A programme that has not started yet (elapsed <= 0) hides
        // the bar but keeps its space.
        if (elapsedTime > 0) {
            val percentage = elapsedTime / (toDate.time.toDouble() - fromDate.time) * 100
            binding.channelProgramProgress.progress = percentage.toInt()
            binding.channelProgramProgress.visibility = VISIBLE
        } else {
            Timber.v("Channel program invalid time detected.")
            binding.channelProgramProgress.visibility = INVISIBLE
        }

        // Takes the first guide entry for this channel that starts at or after the current
        // programme's stop. It is shown only when nextChannelProgramme carries the tag "active";
        // if none is found, those views are left unchanged.
        SharedManager.channelProgrammeGuide.find {
            it.channelId == epgChannel?.id && it.startAt >= programme.stopAt
        }.let {
            if(it != null && binding.nextChannelProgramme.tag == "active") {
                binding.nextChannelProgramme.visibility = VISIBLE
                binding.channelProgramFrom2.text = it.startAt.format("hh:mm a")
                binding.channelProgramTo2.text = it.stopAt.format("hh:mm a")
                binding.channelProgramName2.text = it.title
            }
        }
    }

    /**
     * The progress bar becomes INVISIBLE rather than GONE and is reset to 0, while both programme
     * sections are removed from the layout.
     */
    private fun noProgrammeInfo() {
        binding.channelProgramName.text = context.getString(com.syveria.resources.R.string.guide_no_program)
        binding.channelProgramFrom.visibility = GONE
        binding.channelProgramTo.visibility = GONE
        binding.channelProgramProgress.visibility = INVISIBLE
        binding.channelProgramProgress.progress = 0

        binding.channelProgramme.visibility = GONE
        binding.nextChannelProgramme.visibility = GONE
    }
}
