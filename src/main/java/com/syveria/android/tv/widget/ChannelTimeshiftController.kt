/*
 * Shows a TV channel overlay with the channel's icon, number, name, price, clock, and current and
 * next programme. When timeshift is on, it also shows a transport row with rewind, play/pause,
 * fast-forward and go-live buttons. Callers push state in through setChannelData and the setters,
 * and initialize wires every button to a ChannelStatsListener, so clicks only reach the listener
 * after it has run. The flags rewindEnabled, fastForwardEnabled, goLiveEnabled and behindLiveMs
 * are shared by the setters, the click handlers and applyTimeshiftButtonState. show and hide fade
 * the view and switch button focusability on and off, and show also starts the 30-second programme
 * refresh loop.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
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
import com.syveria.android.tv.databinding.ChannelTimeshiftControllerBinding
import com.syveria.resources.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Formatter
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ChannelTimeshiftController @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DismissalLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so all children exist before any method reads
     * binding.
     */
    private val binding =
        ChannelTimeshiftControllerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The last channel passed to setChannelData. Its id is matched against guide entries in both
     * programme lookups.
     */
    private var epgChannel: EpgChannel? = null
    /**
     * Shared with timeFormatter, which appends into it. formatBehindLiveMs empties it before each
     * use so earlier text does not pile up.
     */
    private val timeFormatBuilder = StringBuilder()
    private val timeFormatter = Formatter(timeFormatBuilder, Locale.getDefault())
    private val fadeMs = 250L
    /**
     * True from focusControllers until hide. hasControllerFocused reads it.
     */
    private var controllersFocusEnabled = false
    /**
     * Holds the pending 30-second refresh, so starting a new refresh cancels the old one and only
     * one loop is waiting.
     */
    private var refreshQueueJob: Job? = null
    private var transportVisible = false
    private var rewindEnabled = false
    private var fastForwardEnabled = false
    private var goLiveEnabled = false
    /**
     * How far playback lags live, in milliseconds. It is clamped to at least 0 in setBehindLiveMs
     * and reset to 0 when the transport is hidden.
     */
    private var behindLiveMs = 0

    fun setChannelData(epgChannel: EpgChannel?, isFavorite: Boolean) {
        // Stored first so the programme redraw inside setTimeshiftTransportVisible uses this
        // channel's id.
        this.epgChannel = epgChannel
        updateChannelFavorite(isFavorite)
        setTimeshiftTransportVisible(epgChannel?.timeshiftEnabled() == true)
        binding.ivChannelImageView.loadNetworkImage(
            epgChannel?.channelIcon(),
            R.drawable.ic_channel_placeholder_sm
        )
        binding.channelNo.text = epgChannel?.channelNo?.toString()
        binding.channelName.text = epgChannel?.localizedName
        binding.textFormat.text = epgChannel?.format

        // The price and its separator are hidden when the channel is null, the price is null, or
        // the price is exactly 0.0.
        if (epgChannel?.alaCartePrice == null || epgChannel.alaCartePrice == 0.0) {
            binding.textPrice.visibility = View.GONE
            binding.textPriceSeparator.visibility = View.GONE
        } else {
            binding.textPrice.visibility = View.VISIBLE
            binding.textPriceSeparator.visibility = View.VISIBLE
            binding.textPrice.text = epgChannel.alaCartePriceFormat()
        }

        val current = epgChannel?.currentProgram
        if (current != null) {
            setChannelProgramInfo(current)
        } else {
            noProgrammeInfo()
        }
    }

    /** Makes the visible buttons focusable and moves D-pad focus to play/pause, or to the first visible action button when the transport is hidden. */
    fun focusControllers() {
        (transportButtons() + actionButtons()).forEach { button ->
            if (button.visibility == View.VISIBLE) {
                button.isFocusable = true
                button.isFocusableInTouchMode = true
            }
        }
        // The button state is reapplied so the dimming matches the current flags whenever the
        // overlay takes focus.
        controllersFocusEnabled = true
        applyTimeshiftButtonState()
        val focusTarget = when {
            transportVisible -> binding.btnTimeshiftPlayPause
            else -> firstVisibleActionButton()
        }
        // post delays the focus request until the buttons just made focusable can accept it. If
        // the transport is hidden and no action button is visible, the target is null and nothing
        // gets focus.
        focusTarget?.post { focusTarget.requestFocus() }
    }

    /** @return true when the overlay is visible and its buttons are focusable */
    fun hasControllerFocused(): Boolean =
        controllersFocusEnabled && isVisible

    override fun show() {
        // Cancelling stops a running hide fade; a cancelled ViewPropertyAnimator does not run its
        // end action, so the view is not hidden right after being shown.
        animate().cancel()
        // Alpha is reset to 0 only when the view is hidden, so showing an overlay that is already
        // visible does not flicker.
        if (!isVisible) alpha = 0f

        super.show()
        animate()
            .alpha(1f)
            .setDuration(fadeMs)
            .start()

        // Once the guide loads, the callback sets the clock and starts the refresh loop.
        SharedManager.loadProgrammeGuide {
            refreshChannelStatsUi()
        }
        // Guide visibility is applied before focusing, so a hidden guide button is skipped when
        // picking the first visible action button.
        applyGuideVisibility()
        focusControllers()
    }

    override fun hide() {
        animate().cancel()
        // Focus is turned off at once, before the fade, so the D-pad cannot land on buttons while
        // the view fades out.
        controllersFocusEnabled = false
        (transportButtons() + actionButtons()).forEach { button ->
            button.isFocusable = false
            button.isFocusableInTouchMode = false
        }
        // An overlay that is already invisible is hidden without animating, and its alpha is kept
        // at 1.
        if (!isVisible) {
            super.hide()
            alpha = 1f
            return
        }
        animate()
            .alpha(0f)
            .setDuration(fadeMs)
            .withEndAction {
                // Runs only if the fade finishes; a show during the fade cancels it.
                super.hide()
                alpha = 1f
            }
            .start()
    }

    fun initialize(listener: ChannelStatsListener) {
        // Each time any button gains focus, hideAfterTimeout is called again, so D-pad movement
        // keeps the overlay open.
        val onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hideAfterTimeout()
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

        binding.btnFavorite.setOnClickListener {
            // The tag "favorite" marks the current state. updateChannelFavorite flips the tag
            // before the listener call, so the listener receives the new state: tag "favorite"
            // becomes "", and false is reported. Unlike the other action buttons, this one leaves
            // the overlay open.
            if (it.tag as? String == "favorite") {
                updateChannelFavorite(false)
            } else {
                updateChannelFavorite(true)
            }
            listener.onChannelFavoriteToggle(it.tag as? String == "favorite")
        }

        binding.btnTroubleshoot.setOnClickListener {
            listener.onTroubleshootChannelPressed()
            hide()
        }

        binding.btnReport.setOnClickListener {
            listener.onMediaReportPressed()
            hide()
        }

        // Channel stepping keeps the overlay open.
        binding.btnChannelPrevious.setOnClickListener {
            listener.onChannelPreviousPressed()
        }

        binding.btnChannelNext.setOnClickListener {
            listener.onChannelNextPressed()
        }

        binding.btnTimeshiftRewind.setOnClickListener {
            // Repeats the non-clickable state from applyTimeshiftButtonState, so a click that
            // still arrives on a dimmed button does nothing.
            if (!rewindEnabled) return@setOnClickListener
            listener.onTimeshiftRewindPressed()
        }

        binding.btnTimeshiftPlayPause.setOnClickListener {
            listener.onTimeshiftPlayPausePressed()
        }

        binding.btnTimeshiftFastForward.setOnClickListener {
            if (!fastForwardEnabled) return@setOnClickListener
            listener.onTimeshiftFastForwardPressed()
        }

        binding.btnTimeshiftForwardLive.setOnClickListener {
            if (!goLiveEnabled) return@setOnClickListener
            listener.onTimeshiftGoLivePressed()
        }

        (transportButtons() + actionButtons()).forEach { button ->
            button.onFocusChangeListener = onFocusChangeListener
        }
    }

    fun setTroubleshootVisible(visible: Boolean) {
        binding.btnTroubleshoot.visibility = if (visible) View.VISIBLE else View.GONE
        // The set of visible action buttons changed, so the transport buttons' down targets are
        // pointed again.
        applyTransportFocusDown()
    }

    /**
     * Showing the transport sets the step icons, resets play/pause and sends up-navigation from
     * the action buttons to play/pause. Hiding it clears the live offset and go-live, but the
     * rewind and fast-forward flags keep their values.
     */
    fun setTimeshiftTransportVisible(enabled: Boolean) {
        transportVisible = enabled
        binding.timeshiftTransport.visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled) {
            applyTimeshiftStepUi()
            // The transport always appears in the playing state, showing the pause icon.
            setPlayPauseState(true)
            actionButtons().forEach { button ->
                button.nextFocusUpId = binding.btnTimeshiftPlayPause.id
            }
        } else {
            behindLiveMs = 0
            goLiveEnabled = false
            binding.textBehindLiveOffset.visibility = View.GONE
            actionButtons().forEach { it.nextFocusUpId = View.NO_ID }
        }
        applyTransportFocusDown()
        applyTimeshiftButtonState()
        // Redrawn because behindLiveMs may have just been reset, which moves the progress bar.
        epgChannel?.currentProgram?.let { setChannelProgramInfo(it) }
    }

    fun setRewindEnabled(enabled: Boolean) {
        rewindEnabled = enabled
        applyTimeshiftButtonState()
    }

    fun setFastForwardEnabled(enabled: Boolean) {
        fastForwardEnabled = enabled
        applyTimeshiftButtonState()
    }

    fun setGoLiveEnabled(enabled: Boolean) {
        goLiveEnabled = enabled
        applyTimeshiftButtonState()
    }

    fun setPlayPauseState(isPlaying: Boolean) {
        binding.btnTimeshiftPlayPause.setIconResource(
            if (isPlaying) R.drawable.player_pause_filled else R.drawable.player_play_filled
        )
        binding.btnTimeshiftPlayPause.contentDescription = context.getString(
            if (isPlaying) R.string.media3_controls_pause_description
            else R.string.media3_controls_play_description
        )
    }

    /**
     * Negative input is clamped to 0. The offset text appears only while the transport is visible
     * and behind live; for example, 75,400 ms shows "-01:15".
     */
    fun setBehindLiveMs(behindMs: Int) {
        this.behindLiveMs = behindMs.coerceAtLeast(0)
        if (transportVisible && this.behindLiveMs > 0) {
            binding.textBehindLiveOffset.visibility = View.VISIBLE
            binding.textBehindLiveOffset.text = "-" + formatBehindLiveMs(this.behindLiveMs)
        } else {
            binding.textBehindLiveOffset.visibility = View.GONE
        }
        applyTimeshiftButtonState()
        // The programme progress is redrawn because it is measured from the position being
        // watched.
        epgChannel?.currentProgram?.let { setChannelProgramInfo(it) }
    }

    private fun transportButtons(): List<MaterialButton> = listOf(
        binding.btnChannelPrevious,
        binding.btnTimeshiftRewind,
        binding.btnTimeshiftPlayPause,
        binding.btnTimeshiftFastForward,
        binding.btnTimeshiftForwardLive,
        binding.btnChannelNext
    )

    /**
     * The order here decides which button firstVisibleActionButton returns.
     */
    private fun actionButtons(): List<MaterialButton> = listOf(
        binding.btnChannelGuide,
        binding.btnChannelRecording,
        binding.btnSearch,
        binding.btnFavorite,
        binding.btnAudioTrack,
        binding.btnTroubleshoot,
        binding.btnReport
    )

    private fun firstVisibleActionButton(): MaterialButton? =
        actionButtons().firstOrNull { it.visibility == View.VISIBLE }

    /**
     * Every transport button's down focus goes to the first visible action button. If none is
     * visible, the earlier down targets are left as they were.
     */
    private fun applyTransportFocusDown() {
        val downTarget = firstVisibleActionButton() ?: return
        transportButtons().forEach { button ->
            button.nextFocusDownId = downTarget.id
        }
    }

    private fun applyGuideVisibility() {
        // The key only needs to be present; its value is not read. With the guide button gone, the
        // bottom bar's weightSum is set to 5.
        if (SharedManager.local.properties.containsKey("channel_guide_hide")) {
            binding.btnChannelGuide.visibility = View.GONE
            binding.channelStatBottomBar.weightSum = 5f
        }
        applyTransportFocusDown()
    }

    private fun updateChannelFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            // The tag doubles as the favorite state that the click handler reads.
            binding.btnFavorite.tag = "favorite"
            binding.btnFavorite.icon = ContextCompat.getDrawable(context, R.drawable.ic_bookmark_filled)
        } else {
            binding.btnFavorite.tag = ""
            binding.btnFavorite.icon = ContextCompat.getDrawable(context, R.drawable.ic_bookmark_outline)
        }
    }

    // Updates the clock, then re-evaluates the current programme every 30 seconds.
    private fun refreshChannelStatsUi() {
        // The clock is refreshed at the start of every cycle, including each recursive one.
        binding.textTime.text = Date().format("MMM dd, yyyy hh:mm a")
        refreshQueueJob?.cancel()
        // With no lifecycle owner, no job starts and the loop stops. The job is bound to
        // lifecycleScope, so it also stops with the owner.
        refreshQueueJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(30000L.toDuration(DurationUnit.MILLISECONDS))

            val channelPrograms = SharedManager.channelProgrammeGuide
            // The current programme is the first guide entry for this channel that starts strictly
            // before now and stops at or after now.
            val current = channelPrograms.find {
                it.channelId == epgChannel?.id &&
                    it.startAt < Date() &&
                    it.stopAt >= Date()
            }

            if (current == null) {
                noProgrammeInfo()
            } else {
                setChannelProgramInfo(current)
            }

            refreshChannelStatsUi()
        }
    }

    private fun applyTimeshiftStepUi() {
        val seconds = AtscTimeshiftConfig.stepSeconds()
        // Only a 10-second step uses the 10-second icons and descriptions. Any other step
        // value uses the 30-second ones.
        val isShort = seconds == AtscTimeshiftConfig.STEP_SECONDS_10
        binding.btnTimeshiftRewind.setIconResource(
            if (isShort) R.drawable.player_replay_10_48dp else R.drawable.player_replay_30_48dp
        )
        binding.btnTimeshiftFastForward.setIconResource(
            if (isShort) R.drawable.player_forward_10_48dp else R.drawable.player_forward_30_48dp
        )
        // The label shows the real step value even when the 30-second icon is used; for example, a
        // 15-second step shows the 30-second icon with 15 in the text.
        binding.btnTimeshiftRewind.text = context.getString(R.string.timeshift_rw_label, seconds)
        binding.btnTimeshiftFastForward.text = context.getString(R.string.timeshift_ff_label, seconds)
        binding.btnTimeshiftRewind.contentDescription = context.getString(
            if (isShort) R.string.player_seek_rewind_10 else R.string.player_seek_rewind_30
        )
        binding.btnTimeshiftFastForward.contentDescription = context.getString(
            if (isShort) R.string.player_seek_forward_10 else R.string.player_seek_forward_30
        )
    }

    // Disabled transport buttons stay enabled (and focusable) but are dimmed and not clickable.
    private fun applyTimeshiftButtonState() {
        // Nothing changes while the transport is hidden; the flags are applied the next time it is
        // shown or focused.
        if (!transportVisible) return
        binding.btnTimeshiftRewind.isEnabled = true
        binding.btnTimeshiftRewind.isClickable = rewindEnabled
        binding.btnTimeshiftRewind.alpha = if (rewindEnabled) 1f else 0.4f
        binding.btnTimeshiftFastForward.isEnabled = true
        binding.btnTimeshiftFastForward.isClickable = fastForwardEnabled
        binding.btnTimeshiftFastForward.alpha = if (fastForwardEnabled) 1f else 0.4f
        binding.btnTimeshiftForwardLive.isEnabled = true
        binding.btnTimeshiftForwardLive.isClickable = goLiveEnabled
        binding.btnTimeshiftForwardLive.alpha = if (goLiveEnabled) 1f else 0.4f
    }

    private fun formatBehindLiveMs(ms: Int): String {
        // Adding 500 rounds to the nearest second. For example, 3,725,600 ms becomes 3726 s, which
        // is 1 h 2 min 6 s, giving "1:02:06". Under an hour, 75,400 ms gives "01:15".
        val totalSeconds = (ms + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        // Formatter appends to the shared builder, so it is emptied first.
        timeFormatBuilder.setLength(0)
        return if (hours > 0) {
            timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            timeFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private fun setChannelProgramInfo(channelProgram: EpgChannelProgram) {
        val startAt = channelProgram.startAt
        val stopAt = channelProgram.stopAt
        binding.channelProgramName.text = channelProgram.title
        binding.channelProgramFrom.text = startAt.format("hh:mm a")
        binding.channelProgramTo.text = stopAt.format("hh:mm a")
        binding.channelProgramFrom.visibility = View.VISIBLE
        binding.channelProgramTo.visibility = View.VISIBLE
        binding.channelProgramme.visibility = View.VISIBLE

        // Wall-clock time minus the lag, which is the moment being watched. For a 20:00–21:00
        // programme at 20:45 with 15 minutes of lag, the reference is 20:30 and the bar shows 50%.
        val liveReference = Date().time - behindLiveMs.coerceAtLeast(0)
        val elapsed: Long = liveReference - startAt.time
        val duration: Long = stopAt.time - startAt.time
        // If the watched point is at or before the start, or the duration is zero or negative, the
        // bar is hidden. INVISIBLE keeps its layout space.
        if (elapsed > 0 && duration > 0) {
            val progressPercent = (elapsed.toDouble() / duration.toDouble() * 100).toInt()
            // Clamped, because the watched point can pass stopAt before the guide moves to the
            // next programme.
            binding.channelProgramProgress.progress = progressPercent.coerceIn(0, 100)
            binding.channelProgramProgress.visibility = View.VISIBLE
        } else {
            binding.channelProgramProgress.visibility = View.INVISIBLE
        }

        val channelPrograms = SharedManager.channelProgrammeGuide
        // Takes the first entry in guide-list order for this channel that starts at or after the
        // current stop, so the list order decides which programme is shown as next.
        val nextChannelProgram = channelPrograms.find {
            it.channelId == epgChannel?.id && it.startAt >= channelProgram.stopAt
        }

        if (nextChannelProgram != null) {
            binding.nextChannelProgramme.visibility = View.VISIBLE
            binding.channelProgramFrom2.text = nextChannelProgram.startAt.format("hh:mm a")
            binding.channelProgramTo2.text = nextChannelProgram.stopAt.format("hh:mm a")
            binding.channelProgramName2.text = nextChannelProgram.title
        } else {
            binding.nextChannelProgramme.visibility = View.GONE
        }
    }

    /**
     * Shows the no-programme text and hides the times and the next programme. It also resets the
     * progress, so a later setChannelProgramInfo does not show stale progress.
     */
    private fun noProgrammeInfo() {
        binding.channelProgramName.text = context.getString(R.string.guide_no_program)
        binding.channelProgramFrom.visibility = View.GONE
        binding.channelProgramTo.visibility = View.GONE
        binding.channelProgramProgress.visibility = View.INVISIBLE
        binding.channelProgramProgress.progress = 0
        binding.channelProgramme.visibility = View.GONE
        binding.nextChannelProgramme.visibility = View.GONE
    }
}
