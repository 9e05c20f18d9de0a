/*
 * A TV playback overlay that shows transport buttons, metadata and a time bar over a PlayerEngine,
 * and passes user actions on to a MediaControllerListener and to optional lambdas. It has two
 * layouts, standard and recording, chosen by setPlayMode. primaryPlayPauseButton and
 * activeTransportView pick the matching views for the current mode. setPlayer starts a one-second
 * polling loop in updateProgress, which posts itself again until the player state is IDLE; release
 * and disable stop the loop and the animations. show limits focus to play/pause until layout,
 * while hide fades out first and only calls the base hide when the fade ends.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.ui.TimeBar
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.widget.DismissalLayout
import com.syveria.android.sdk.widget.DismissalLayoutListener
import com.syveria.android.tv.databinding.MediaControllerViewBinding
import com.syveria.resources.R
import java.util.Formatter
import java.util.Locale
import com.syveria.android.tv.R as TvR

/**
 * Overrides DismissalLayout's show and hide to add the entrance and exit animations, and acts as
 * the single click listener for the buttons, dispatching on view id in onClick.
 */
class MediaControllerView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : DismissalLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Passes a defStyleAttr of 0 so the view can be inflated from XML with only attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Visibility callbacks come from the DismissalLayout listener set in initPlaybackControls.
     * Progress callbacks come only from updateProgress ticks that have a known duration, a valid
     * position and no scrub in progress.
     */
    interface ProgressListener {
        fun onControllerVisibilityChanged(visible: Boolean)

        fun onProgressChanged(position: Long, duration: Long)
    }

    /**
     * The binding is inflated with attachToRoot true, so the layout's views become children of
     * this view. It is declared before the init block, which relies on it.
     */
    private val binding = MediaControllerViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var controllerListener: MediaControllerListener? = null
    private var player: PlayerEngine? = null
    /**
     * Stays null until setPlayerState is called; updateProgress reposts only while this differs
     * from IDLE, so null keeps the polling running.
     */
    private var playerState: PlayerState? = null
    /**
     * Threshold in seconds for the next controllerTimelineUpdate. Once the position passes it, it
     * moves to the current second plus 60, so reports come about once a minute of playback. When
     * playback moves back before it, it drops to the current second plus 60.
     */
    private var progressUpdateSeconds = 60
    private var progressListener: ProgressListener? = null
    private var isRecordingMode = false
    private var recordingLiveCapable = false
    /**
     * Set between onScrubStart and onScrubStop. While it is set, updateProgress leaves the text
     * and time bar alone, so a tick does not pull the scrubber back while the user is dragging it.
     */
    private var dragging = false
    /**
     * Buffer shared with formatter; stringForTime clears it before each use, and toString hands
     * back a new String, so earlier results are not overwritten.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    private val componentListener = ComponentListener()
    /**
     * Kept as a single instance so that removeCallbacks can cancel the exact pending post and at
     * most one tick stays queued.
     */
    private val updateProgressAction = Runnable { updateProgress() }
    private val showInterpolator = DecelerateInterpolator(1.6f)
    /**
     * True from the start of hide() until finishHide runs. show() and disable() also clear it when
     * they interrupt a fade.
     */
    private var isHiding = false
    private var onBackClick: (() -> Unit)? = null
    private var onNextMediaClick: (() -> Unit)? = null
    private var onAdjacentPreviousClick: (() -> Unit)? = null
    private var onAdjacentNextClick: (() -> Unit)? = null

    init {
        initPlaybackControls()
    }

    private fun initPlaybackControls() {
        setListener(object : DismissalLayoutListener {
            override fun onLayoutVisible() {
                progressListener?.onControllerVisibilityChanged(true)
                controllerListener?.controllerVisibilityChange(true)
            }

            override fun onLayoutHide() {
                progressListener?.onControllerVisibilityChanged(false)
                controllerListener?.controllerVisibilityChange(false)
            }
        })

        // Any focus gain or loss on the listed controls calls hideAfterTimeout, so moving through
        // the controls keeps the overlay up.
        val focusChangeListener = OnFocusChangeListener { _, _ -> hideAfterTimeout() }
        val focusableControls = arrayOf(
            binding.btnPlayPause,
            binding.btnFastForward,
            binding.btnRewind,
            binding.btnRecordingPlayPause,
            binding.btnRecordingFastForward,
            binding.btnRecordingRewind,
            binding.btnPrevious,
            binding.btnNext,
            binding.btnAudioTrack,
            binding.btnSubTitle,
            binding.btnScale,
            binding.btnNextMedia,
            binding.btnBack,
            binding.adjacentPrevious.root,
            binding.adjacentNext.root
        )
        focusableControls.forEach { view ->
            view.onFocusChangeListener = focusChangeListener
        }

        // All thirteen buttons route to onClick. The adjacent cards get their click handlers in
        // setAdjacentMedia instead.
        binding.btnPlayPause.setOnClickListener(this)
        binding.btnFastForward.setOnClickListener(this)
        binding.btnRewind.setOnClickListener(this)
        binding.btnRecordingPlayPause.setOnClickListener(this)
        binding.btnRecordingFastForward.setOnClickListener(this)
        binding.btnRecordingRewind.setOnClickListener(this)
        binding.btnPrevious.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnAudioTrack.setOnClickListener(this)
        binding.btnSubTitle.setOnClickListener(this)
        binding.btnScale.setOnClickListener(this)
        binding.btnNextMedia.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
        binding.timeBar.setPlayedColor(resources.getColor(R.color.tvColorAccent))
        binding.timeBar.setBufferedColor(resources.getColor(R.color.slate_600))
        binding.timeBar.setUnplayedColor(resources.getColor(R.color.slate_800))
        binding.timeBar.setScrubberColor(resources.getColor(R.color.tvColorAccent))
        // Scrub events from the time bar reach componentListener, which drives the dragging flag
        // and the seek on release.
        binding.timeBar.addListener(componentListener)

        // Explicit vertical links between back, play/pause and audio track; the horizontal links
        // are set later by the focus-chain helpers.
        binding.btnPlayPause.nextFocusUpId = TvR.id.btnBack
        binding.btnPlayPause.nextFocusDownId = TvR.id.btnAudioTrack
        binding.btnBack.nextFocusDownId = TvR.id.btnPlayPause
        binding.btnAudioTrack.nextFocusUpId = TvR.id.btnPlayPause

        applySeekStepLabels()
    }

    /**
     * Only the recording buttons get text labels, built from SEEK_STEP_SECONDS. Their content
     * descriptions come from fixed string resources.
     */
    private fun applySeekStepLabels() {
        val rewindLabel = context.getString(R.string.timeshift_rw_label, SEEK_STEP_SECONDS)
        val forwardLabel = context.getString(R.string.timeshift_ff_label, SEEK_STEP_SECONDS)
        binding.btnRecordingRewind.text = rewindLabel
        binding.btnRecordingFastForward.text = forwardLabel
        binding.btnRecordingRewind.contentDescription =
            context.getString(R.string.player_seek_rewind_30)
        binding.btnRecordingFastForward.contentDescription =
            context.getString(R.string.player_seek_forward_30)
    }

    fun setMediaController(listener: MediaControllerListener) {
        this.controllerListener = listener
    }

    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        onBackClick = listener
    }

    /**
     * The next-media button is shown only while a callback is set; passing null removes it from
     * the layout (GONE).
     */
    fun setOnNextMediaClickListener(listener: (() -> Unit)?) {
        onNextMediaClick = listener
        binding.btnNextMedia.visibility = if (listener != null) View.VISIBLE else View.GONE
    }

    /**
     * In recording mode the adjacent cards are hidden and the plain previous/next buttons are
     * used. applyRecordingTransportVisibility first sets those buttons from the registered
     * callbacks, then updateRecordingTransportFocusChain sets them again from whether media
     * exists. The second call wins: with a callback but a null previous, btnPrevious ends up GONE.
     */
    fun setAdjacentMedia(previous: AdjacentMedia?, next: AdjacentMedia?) {
        if (isRecordingMode) {
            binding.adjacentPrevious.root.visibility = View.GONE
            binding.adjacentNext.root.visibility = View.GONE
            applyRecordingTransportVisibility()
            updateRecordingTransportFocusChain(previous != null, next != null)
            return
        }

        // The click lambdas read the callback fields when clicked, so
        // setOnAdjacentMediaClickListener may be called before or after this.
        bindAdjacentCard(binding.adjacentPrevious.root, previous, false) {
            onAdjacentPreviousClick?.invoke()
            hideAfterTimeout()
        }
        bindAdjacentCard(binding.adjacentNext.root, next, true) {
            onAdjacentNextClick?.invoke()
            hideAfterTimeout()
        }
        updateTransportFocusChain(previous != null, next != null)
    }

    /**
     * Rewind and fast forward link sideways to previous/next only when those exist. With
     * View.NO_ID there is no explicit target and the platform's default focus search is used.
     */
    private fun updateRecordingTransportFocusChain(hasPrevious: Boolean, hasNext: Boolean) {
        binding.btnRecordingRewind.nextFocusLeftId =
            if (hasPrevious) TvR.id.btnPrevious else View.NO_ID
        binding.btnRecordingFastForward.nextFocusRightId =
            if (hasNext) TvR.id.btnNext else View.NO_ID
        binding.btnPrevious.nextFocusRightId = TvR.id.btnRecordingRewind
        binding.btnNext.nextFocusLeftId = TvR.id.btnRecordingFastForward
        binding.btnPrevious.visibility = if (hasPrevious) View.VISIBLE else View.GONE
        binding.btnNext.visibility = if (hasNext) View.VISIBLE else View.GONE
    }

    /**
     * Has an effect only in recording mode: each button is visible exactly when its callback is
     * non-null.
     */
    private fun applyRecordingTransportVisibility() {
        if (!isRecordingMode) return
        binding.btnPrevious.visibility =
            if (onAdjacentPreviousClick != null) View.VISIBLE else View.GONE
        binding.btnNext.visibility =
            if (onAdjacentNextClick != null) View.VISIBLE else View.GONE
    }

    /**
     * Builds the standard horizontal chain: previous card ↔ rewind ↔ play/pause ↔ fast forward ↔
     * next card, with the card ends dropped when the card is absent.
     */
    private fun updateTransportFocusChain(hasPrevious: Boolean, hasNext: Boolean) {
        binding.btnRewind.nextFocusLeftId = if (hasPrevious) TvR.id.adjacentPrevious else View.NO_ID
        binding.btnFastForward.nextFocusRightId = if (hasNext) TvR.id.adjacentNext else View.NO_ID
        binding.adjacentPrevious.root.nextFocusRightId = TvR.id.btnRewind
        binding.adjacentNext.root.nextFocusLeftId = TvR.id.btnFastForward
        binding.btnRewind.nextFocusRightId = TvR.id.btnPlayPause
        binding.btnPlayPause.nextFocusLeftId = TvR.id.btnRewind
        binding.btnPlayPause.nextFocusRightId = TvR.id.btnFastForward
        binding.btnFastForward.nextFocusLeftId = TvR.id.btnPlayPause
    }

    /**
     * If a fade-out is running it is cancelled, and its end action (finishHide) does not run. That
     * is why isHiding and the view properties are reset here. The view is then still visible, so
     * it snaps back to full opacity with no entrance animation.
     */
    override fun show() {
        if (isHiding) {
            cancelAnimations()
            isHiding = false
            resetAnimationState()
        }
        // Captured before super.show() so that the animation and focus steps run only when moving
        // from hidden to shown. Focus is limited to play/pause before showing, so the first focus
        // lands there.
        val wasHidden = !isVisible
        if (wasHidden) {
            cancelAnimations()
            prepareShowAnimation()
            setInitialFocusTargets(playPauseOnly = true)
        }
        super.show()
        if (wasHidden) {
            requestPlayPauseFocus(startAnimation = true)
        }
    }

    /**
     * Ignored when the view is already hidden or already fading. The root fade's end action alone
     * calls finishHide after 180 ms, and the sections slide or scale away alongside it.
     */
    override fun hide() {
        if (!isVisible || isHiding) return
        cancelAnimations()
        isHiding = true
        animate()
            .alpha(0f)
            .setDuration(HIDE_DURATION_MS)
            .withEndAction { finishHide() }
            .start()
        binding.topBar.animate()
            .alpha(0f)
            .translationY(-dp(12))
            .setDuration(HIDE_DURATION_MS)
            .start()
        // Animates only the current mode's transport; cancelAnimations stops both, in case the
        // mode changed while the view was shown.
        activeTransportView().animate()
            .alpha(0f)
            .scaleX(0.92f)
            .scaleY(0.92f)
            .setDuration(HIDE_DURATION_MS)
            .start()
        binding.bottomPanel.animate()
            .alpha(0f)
            .translationY(dp(24))
            .setDuration(HIDE_DURATION_MS)
            .start()
    }

    /**
     * Focuses play/pause at once if it already has a width. Otherwise it waits for the next global
     * layout pass and removes the listener first so the work runs only once. After focusing, all
     * controls become focusable again; with startAnimation it then runs the entrance, otherwise it
     * only checks focus.
     */
    private fun requestPlayPauseFocus(startAnimation: Boolean) {
        val playPause = primaryPlayPauseButton()
        if (playPause.isLaidOut && playPause.width > 0) {
            playPause.requestFocus()
            setInitialFocusTargets(playPauseOnly = false)
            if (startAnimation) runShowAnimation() else ensurePlayPauseFocused()
            return
        }
        playPause.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    playPause.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    playPause.requestFocus()
                    setInitialFocusTargets(playPauseOnly = false)
                    if (startAnimation) runShowAnimation() else ensurePlayPauseFocused()
                }
            }
        )
    }

    private fun primaryPlayPauseButton(): MaterialButton =
        if (isRecordingMode) binding.btnRecordingPlayPause else binding.btnPlayPause

    private fun activeTransportView(): LinearLayout =
        if (isRecordingMode) binding.recordingTransport else binding.centerTransport

    /**
     * With playPauseOnly true, every control except the two play/pause buttons is made
     * non-focusable, so focus search can only land on play/pause. Both play/pause buttons stay
     * focusable in either case.
     */
    private fun setInitialFocusTargets(playPauseOnly: Boolean) {
        val focusable = !playPauseOnly
        binding.btnBack.isFocusable = focusable
        binding.btnBack.isFocusableInTouchMode = focusable
        binding.btnRewind.isFocusable = focusable
        binding.btnRewind.isFocusableInTouchMode = focusable
        binding.btnFastForward.isFocusable = focusable
        binding.btnFastForward.isFocusableInTouchMode = focusable
        binding.btnRecordingPlayPause.isFocusable = true
        binding.btnRecordingPlayPause.isFocusableInTouchMode = true
        binding.btnRecordingRewind.isFocusable = focusable
        binding.btnRecordingRewind.isFocusableInTouchMode = focusable
        binding.btnRecordingFastForward.isFocusable = focusable
        binding.btnRecordingFastForward.isFocusableInTouchMode = focusable
        binding.btnPrevious.isFocusable = focusable
        binding.btnPrevious.isFocusableInTouchMode = focusable
        binding.btnNext.isFocusable = focusable
        binding.btnNext.isFocusableInTouchMode = focusable
        binding.btnAudioTrack.isFocusable = focusable
        binding.btnAudioTrack.isFocusableInTouchMode = focusable
        binding.btnSubTitle.isFocusable = focusable
        binding.btnSubTitle.isFocusableInTouchMode = focusable
        binding.btnScale.isFocusable = focusable
        binding.btnScale.isFocusableInTouchMode = focusable
        binding.btnNextMedia.isFocusable = focusable
        binding.btnNextMedia.isFocusableInTouchMode = focusable
        binding.adjacentPrevious.root.isFocusable = focusable
        binding.adjacentPrevious.root.isFocusableInTouchMode = focusable
        binding.adjacentNext.root.isFocusable = focusable
        binding.adjacentNext.root.isFocusableInTouchMode = focusable
        binding.btnPlayPause.isFocusable = true
        binding.btnPlayPause.isFocusableInTouchMode = true
    }

    /**
     * Requests focus only while shown and only if the mode's play/pause button lacks it. It runs
     * at the end of the entrance animation to win back focus taken during the animation.
     */
    private fun ensurePlayPauseFocused() {
        val playPause = primaryPlayPauseButton()
        if (isVisible && !playPause.hasFocus()) {
            playPause.requestFocus()
        }
    }

    /**
     * While shown, focus entering this layout goes to the current mode's play/pause first, and
     * falls back to the default search if that button refuses it.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (isVisible && primaryPlayPauseButton().requestFocus(direction, previouslyFocusedRect)) {
            return true
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    /**
     * Sets the start pose for runShowAnimation: all transparent, top bar 20 dp up, transport
     * scaled to 0.88, bottom panel 36 dp down.
     */
    private fun prepareShowAnimation() {
        alpha = 0f
        binding.topBar.alpha = 0f
        binding.topBar.translationY = -dp(20)
        activeTransportView().alpha = 0f
        activeTransportView().scaleX = 0.88f
        activeTransportView().scaleY = 0.88f
        binding.bottomPanel.alpha = 0f
        binding.bottomPanel.translationY = dp(36)
    }

    /**
     * The root fades in with no delay, and the sections follow at 40, 60 and 80 ms. The bottom
     * panel finishes last, at 80 + 280 = 360 ms, and its end action checks focus.
     */
    private fun runShowAnimation() {
        animate()
            .alpha(1f)
            .setDuration(SHOW_DURATION_MS)
            .setInterpolator(showInterpolator)
            .start()

        binding.topBar.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(40)
            .setDuration(SHOW_DURATION_MS)
            .setInterpolator(showInterpolator)
            .start()

        activeTransportView().animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(60)
            .setDuration(SHOW_DURATION_MS)
            .setInterpolator(showInterpolator)
            .start()

        binding.bottomPanel.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(80)
            .setDuration(SHOW_DURATION_MS)
            .setInterpolator(showInterpolator)
            .withEndAction { ensurePlayPauseFocused() }
            .start()
    }

    /**
     * Cancelling a ViewPropertyAnimator skips its withEndAction, so a cancelled hide never reaches
     * finishHide.
     */
    private fun cancelAnimations() {
        animate().cancel()
        binding.topBar.animate().cancel()
        binding.centerTransport.animate().cancel()
        binding.recordingTransport.animate().cancel()
        binding.bottomPanel.animate().cancel()
    }

    /**
     * Restores the view properties and full focusability before the base hide, so the next show
     * starts from known values.
     */
    private fun finishHide() {
        isHiding = false
        resetAnimationState()
        super.hide()
    }

    /**
     * Resets both transports, not only the active one, because either may have been animated
     * before a mode switch.
     */
    private fun resetAnimationState() {
        alpha = 1f
        binding.topBar.alpha = 1f
        binding.topBar.translationY = 0f
        binding.centerTransport.alpha = 1f
        binding.centerTransport.scaleX = 1f
        binding.centerTransport.scaleY = 1f
        binding.recordingTransport.alpha = 1f
        binding.recordingTransport.scaleX = 1f
        binding.recordingTransport.scaleY = 1f
        binding.bottomPanel.alpha = 1f
        binding.bottomPanel.translationY = 0f
        // Undoes a play/pause-only restriction left behind if the view was hidden before layout
        // completed.
        setInitialFocusTargets(playPauseOnly = false)
    }

    /**
     * Converts dp to pixels: at density 2.0, dp(12) gives 24f.
     */
    private fun dp(value: Int): Float = value * resources.displayMetrics.density

    /**
     * Stores both callbacks and, in recording mode, shows or hides the previous/next buttons to
     * match. A later setAdjacentMedia call can override that visibility.
     */
    fun setOnAdjacentMediaClickListener(
        onPrevious: (() -> Unit)?,
        onNext: (() -> Unit)?
    ) {
        onAdjacentPreviousClick = onPrevious
        onAdjacentNextClick = onNext
        applyRecordingTransportVisibility()
    }

    /**
     * Toggles the standard and recording view groups. Recording mode replaces the title with a
     * fixed label, and setMeta in that mode writes to the recording fields instead. Switching back
     * to standard does not restore the title until setMeta runs again.
     */
    fun setPlayMode(isRecording: Boolean) {
        isRecordingMode = isRecording
        binding.centerSection.visibility = if (isRecording) View.GONE else View.VISIBLE
        binding.standardContent.visibility = if (isRecording) View.GONE else View.VISIBLE
        binding.recordingContent.visibility = if (isRecording) View.VISIBLE else View.GONE
        binding.textTimeCombined.visibility = if (isRecording) View.GONE else View.VISIBLE
        binding.recordingTransport.visibility = if (isRecording) View.VISIBLE else View.GONE
        binding.textProgressStart.visibility = if (isRecording) View.VISIBLE else View.GONE
        binding.textProgressEnd.visibility = if (isRecording) View.VISIBLE else View.GONE
        if (isRecording) {
            binding.exoMediaTitle.text = context.getString(R.string.player_recording_mode)
            binding.bottomPanel.setBackgroundResource(R.drawable.timeshift_overlay_scrim)
        } else {
            binding.bottomPanel.background = null
        }
        applyRecordingTransportVisibility()
    }

    /**
     * Shows wall-clock start and end labels on the progress bar.
     */
    fun setRecordingWallClock(startLabel: String?, endLabel: String?) {
        // A null label becomes empty text rather than leaving the old value.
        binding.textProgressStart.text = startLabel.orEmpty()
        binding.textProgressEnd.text = endLabel.orEmpty()
    }

    fun setRecordingLiveCapable(live: Boolean) {
        recordingLiveCapable = live
        updateRecordingLiveUi()
    }

    fun setPosterUrl(url: String?) {
        binding.imagePoster.loadPoster(url)
    }

    /**
     * Returns without reposting when there is no player or the view is detached, so the loop stops
     * there until resume or setPlayerState calls it again.
     */
    private fun updateProgress() {
        if (player == null || !isAttachedToWindow) return

        val engine = player
        val position: Long
        val duration: Long
        val bufferedPosition: Long
        if (engine != null) {
            duration = engine.duration()
            position = engine.currentPosition()
            bufferedPosition = engine.bufferedPosition()
        } else {
            duration = C.TIME_UNSET
            position = -1
            bufferedPosition = 0
        }

        // The UI and listeners are updated only with a known duration, a valid position and no
        // active scrub. The buffered position and rescheduling below run in any case.
        if (duration != C.TIME_UNSET && position != -1L && !dragging) {
            binding.textCurrentPosition.text = stringForTime(position)
            binding.textDuration.text = stringForTime(duration)
            val timeText = "${stringForTime(position)} / ${stringForTime(duration)}"
            if (isRecordingMode) {
                updateRecordingLiveUi(player?.isPlaying() == true)
            } else {
                binding.textTimeCombined.text = timeText
            }
            binding.timeBar.setPosition(position)
            binding.timeBar.setDuration(duration)
            progressListener?.onProgressChanged(position, duration)

            // Worked example: the threshold is 260 and the user seeks to 30 s. 30 + 60 = 90 is
            // less than 260, so the threshold drops to 90 and nothing is reported. Later, at 91 s,
            // 91 > 90 triggers a report, and the threshold becomes 151.
            if (position / 1000L + 60 < progressUpdateSeconds) {
                progressUpdateSeconds = (position / 1000L).toInt() + 60
            }
            // The comparison is strict: with a threshold of 60, the report fires at 61 s, not at
            // 60 s.
            if (position / 1000L > progressUpdateSeconds) {
                progressUpdateSeconds = (position / 1000L).toInt() + 60
                controllerListener?.controllerTimelineUpdate(position, duration)
            }
        }

        binding.timeBar.setBufferedPosition(bufferedPosition)
        // Removing before posting keeps a single pending tick even when updateProgress is also
        // called from listeners.
        removeCallbacks(updateProgressAction)
        if (playerState != PlayerState.IDLE) {
            postDelayed(updateProgressAction, 1000)
        }
    }

    fun controllerView() = binding

    private fun stringForTime(timeMs: Long): String {
        // Adding 500 ms rounds to the nearest second. For example, 3_725_400 ms gives 3725 s,
        // which is 1 h 2 m 5 s, shown as "1:02:05". 59_600 ms rounds to 60 s and shows as "01:00".
        // The hours field is left out when it is zero.
        val totalSeconds = (timeMs + 500L) / 1000L
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        formatBuilder.setLength(0)

        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * Starts polling after one second and shows the pause icon without asking the engine whether
     * it is playing.
     */
    fun setPlayer(player: PlayerEngine?) {
        this.player = player
        postDelayed(updateProgressAction, 1000)
        onPlayPauseChanged(true)
    }

    /**
     * The immediate update also decides, from the new state, whether polling continues.
     */
    fun setPlayerState(playerState: PlayerState) {
        this.playerState = playerState
        updateProgress()
    }

    /**
     * Missing keys give null text. Episode text is updated only when the key is present, so an
     * absent episode leaves the previous text in place.
     */
    fun setMeta(meta: Map<String, String?>) {
        if (isRecordingMode) {
            binding.textRecordingProgramTitle.text = meta["title"]
            binding.textRecordingProgramDetail.text = meta["sub_title"]
        } else {
            binding.exoMediaTitle.text = meta["title"]
        }
        binding.exoMediaSubTitle.text = meta["sub_title"]
        binding.textSeason.setMetaOrHide(meta["season"])
        binding.textRating.setMetaOrHide(meta["rating"])
        binding.textCategory.setMetaOrHide(meta["category"])
        binding.textDate.setMetaOrHide(meta["date"])
        meta["episode"]?.let { episode ->
            binding.textEpisode.setMetaOrHide(
                context.getString(R.string.media_controller_episode, episode)
            )
        }
    }

    /**
     * Both play/pause buttons get the same icon whatever the mode, so switching modes shows the
     * right state.
     */
    fun onPlayPauseChanged(isPlaying: Boolean) {
        val iconRes = if (isPlaying) R.drawable.player_pause_filled else R.drawable.player_play_filled
        binding.btnPlayPause.setIconResource(iconRes)
        binding.btnRecordingPlayPause.setIconResource(iconRes)
        updateRecordingLiveUi(isPlaying)
    }

    private fun updateRecordingLiveUi(isPlaying: Boolean = player?.isPlaying() == true) {
    }

    /** Seek by [deltaMs] (negative = rewind). */
    fun seekBy(deltaMs: Long) {
        // Does nothing without a player or with a duration of zero or less, which includes
        // C.TIME_UNSET. The target is clamped to [0, duration − 1]. For example, at 10_000 ms a
        // rewind of 30_000 gives 0. At 90_000 ms of 100_000, a forward gives 99_999.
        val engine = player ?: return
        val duration = engine.duration()
        if (duration <= 0L) return
        val target = (engine.currentPosition() + deltaMs).coerceIn(0L, duration - 1L)
        engine.seekTo(target)
        if (isVisible) hideAfterTimeout()
    }

    override fun onClick(v: View) {
        when (v.id) {
            TvR.id.btnBack -> {
                // A set onBackClick returns Unit, which is non-null, so the elvis falls back to
                // onExitPressed only when no lambda is set.
                onBackClick?.invoke() ?: controllerListener?.onExitPressed()
                hideAfterTimeout()
            }
            TvR.id.btnPlayPause, TvR.id.btnRecordingPlayPause -> {
                val engine = player
                // With no engine the else branch still runs: the icon shows pause and onPlayClick
                // fires, and resume is skipped.
                if (engine != null && engine.isPlaying()) {
                    engine.pause()
                    onPlayPauseChanged(false)
                    controllerListener?.onPauseClick()
                } else {
                    engine?.resume()
                    onPlayPauseChanged(true)
                    controllerListener?.onPlayClick()
                }
                hideAfterTimeout()
            }
            // Seeks restart the hide timer through seekBy, and only while the overlay is shown.
            TvR.id.btnFastForward, TvR.id.btnRecordingFastForward -> seekBy(SEEK_STEP_MS)
            TvR.id.btnRewind, TvR.id.btnRecordingRewind -> seekBy(-SEEK_STEP_MS)
            TvR.id.btnPrevious -> {
                onAdjacentPreviousClick?.invoke()
                hideAfterTimeout()
            }
            TvR.id.btnNext -> {
                onAdjacentNextClick?.invoke()
                hideAfterTimeout()
            }
            TvR.id.btnAudioTrack -> {
                // Audio and subtitle presses are reported only when a player is set, since the
                // listener receives it.
                player?.let {
                    controllerListener?.mediaAudioTrackPressed(it)
                }
                hideAfterTimeout()
            }
            TvR.id.btnSubTitle -> {
                player?.let {
                    controllerListener?.mediaSubTitlePressed(it)
                }
                hideAfterTimeout()
            }
            TvR.id.btnScale -> {
                controllerListener?.onScalePressed()
                hideAfterTimeout()
            }
            TvR.id.btnNextMedia -> {
                onNextMediaClick?.invoke()
                hideAfterTimeout()
            }
        }
    }

    /**
     * Stops the animations and the polling loop; the time bar listener stays attached.
     */
    fun release() {
        cancelAnimations()
        removeCallbacks(updateProgressAction)
    }

    /**
     * Restarts polling through updateProgress when a player is set, the view is attached and the
     * state is not IDLE.
     */
    fun resume() {
        updateProgress()
    }

    /**
     * Interrupts any fade without calling the base hide and removes the view from the layout
     * (GONE). isHiding is cleared so that a later hide is not ignored.
     */
    fun disable() {
        cancelAnimations()
        isHiding = false
        resetAnimationState()
        visibility = View.GONE
    }

    /**
     * The time bar scrub callbacks drive dragging and seeking; each Player event handled here only
     * calls updateProgress.
     */
    private inner class ComponentListener : Player.Listener, TimeBar.OnScrubListener {
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            dragging = true
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            // Shows the scrub position live in standard mode only, using a duration of 0 when
            // there is no player.
            val timeText = "${stringForTime(position)} / ${stringForTime(player?.duration() ?: 0L)}"
            if (!isRecordingMode) {
                binding.textTimeCombined.text = timeText
            }
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            // Clearing dragging lets the next tick redraw the bar. Only a completed scrub seeks,
            // so a cancelled one returns to the real position on that tick.
            dragging = false
            if (!canceled) {
                player?.seekTo(position)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            updateProgress()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateProgress()
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            updateProgress()
        }
    }

    companion object {
        /** Rewind / fast-forward step. */
        private const val SEEK_STEP_SECONDS = 30
        /**
         * 30 × 1000 = 30_000 ms. It is public so that other code can seek by the same step as the
         * buttons.
         */
        const val SEEK_STEP_MS = SEEK_STEP_SECONDS * 1000L
        private const val SHOW_DURATION_MS = 280L
        private const val HIDE_DURATION_MS = 180L
    }
}
