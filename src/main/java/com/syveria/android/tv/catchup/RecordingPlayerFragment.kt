/*
 * Plays one catch-up recording on TV and offers its previous and next siblings. The recording
 * argument supplies the id that the view model uses to load a playlist, and it also starts
 * playback at once. A successful playlist stores the sibling recordings, refreshes the controller
 * cards and loads the returned recording again. The player listener turns state changes into
 * delayed spinners, controller updates and an end-of-programme overlay. nextRecording feeds the
 * cards, the overlay and Play Now. The ad session id lives from onResume to onPause and is read
 * whenever playback starts.
 */
package com.syveria.android.tv.catchup

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.viewmodel.RecordingInitAction
import com.syveria.android.sdk.viewmodel.RecordingViewModel
import com.syveria.android.tv.databinding.MediaPlayerFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.media.MediaPlayerErrorListener
import com.syveria.android.tv.widget.AdjacentMedia
import com.syveria.android.tv.widget.AutoPlayMedia
import com.syveria.android.tv.widget.AutoPlayNextOverlay
import com.syveria.android.tv.widget.MediaControllerView
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecordingPlayerFragment : BaseFragment(), MediaControllerListener,
    RemoteKeyListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so callbacks that can fire late use _binding with safe calls instead.
     */
    private var _binding: MediaPlayerFragmentBinding? = null
    private var viewModel: RecordingViewModel? = null
    private val binding get() = _binding!!
    /**
     * Set by the screen-session callback started in onResume and cleared in onPause; loadRecording
     * falls back to AdDeliveryManager.screenSessionId() while it is null.
     */
    private var catchupAdSessionId: String? = null
    /**
     * Both siblings are filled only from a successful playlist response; they stay null until
     * then, so Play Now and the end-of-programme overlay have no next item before the first load.
     */
    private var nextRecording: EpgProgrammeRecording? = null
    private var previousRecording: EpgProgrammeRecording? = null

    /**
     * One shared Runnable instance, so showSeekIndicator can cancel a pending hide with
     * removeCallbacks before posting it again.
     */
    private val hideSeekIndicator = Runnable {
        _binding?.seekRewind?.visibility = View.GONE
        _binding?.seekForward?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed getParcelable overload exists only from API 33. When the argument is missing,
        // the factory receives an empty id.
        val recording =
            if (Build.VERSION.SDK_INT >= 33) arguments?.getParcelable(
                "recording",
                EpgProgrammeRecording::class.java
            )
            else @Suppress("DEPRECATION") arguments?.getParcelable("recording")
        // The provider is scoped to this fragment, so the LoadPlaylist action is used only when
        // the view model is first created; a recreated view reuses the existing instance and its
        // playlist.
        viewModel = ViewModelProvider(
            this,
            RecordingViewModel.Factory(RecordingInitAction.LoadPlaylist(recording?.id ?: ""))
        )[RecordingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = MediaPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
        // Playback starts from the argument without waiting for the playlist; a later Success
        // calls loadRecording again with the recording from the response.
        readRecordingArg()?.let { loadRecording(it) }
    }

    private fun readRecordingArg(): EpgProgrammeRecording? =
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("recording", EpgProgrammeRecording::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable("recording")
        }

    private fun setupUi() {
        initPlayer()
        setupPlayerChrome()
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first dismisses the countdown overlay, then the controller,
                // and only exits the player once both are hidden.
                if (binding.autoPlayOverlay.isShowing()) {
                    binding.autoPlayOverlay.hide()
                    binding.playerControls.show()
                    return
                }
                if (binding.playerControls.isVisible) {
                    binding.playerControls.hide()
                    return
                }
                // Disabled before popping, so this callback stops intercepting back presses while
                // the fragment leaves.
                isEnabled = false
                findNavController().popBackStack()
            }
        }
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and cannot reach a null binding.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    private fun setupPlayerChrome() {
        binding.playerControls.setPlayMode(true)
        binding.playerControls.setOnBackClickListener { findNavController().popBackStack() }

        binding.playerControls.setProgressListener(object :
            MediaControllerView.ProgressListener {
            override fun onProgressChanged(position: Long, duration: Long) {
                updateMiniProgress(position, duration)
            }

            override fun onControllerVisibilityChanged(visible: Boolean) {
                // The thin progress strip shows only while the full controller is hidden, so only
                // one progress display is on screen at a time.
                binding.miniProgressContainer.visibility =
                    if (visible) View.GONE else View.VISIBLE
            }
        })

        binding.autoPlayOverlay.setListener(object : AutoPlayNextOverlay.Listener {
            override fun onPlayNow() {
                // Does nothing when there is no next recording or it has no id.
                nextRecording?.id?.let { playRecordingId(it) }
            }

            override fun onCancel() {
                binding.playerControls.show()
            }
        })
    }

    private fun updateMiniProgress(position: Long, duration: Long) {
        // A zero or negative duration would divide by zero, and a zero width means the container
        // has not been laid out yet. For example, position 30000 of 120000 with a 400 px container
        // gives fraction 0.25 and a 100 px fill; a negative width is clamped to 0, but nothing
        // caps the width when position exceeds duration.
        if (duration <= 0 || binding.miniProgressContainer.width == 0) return
        val fraction = (position.toFloat() / duration.toFloat())
        val width = (fraction * binding.miniProgressContainer.width).toInt()
        val params = binding.miniProgressFill.layoutParams
        params.width = width.coerceAtLeast(0)
        binding.miniProgressFill.layoutParams = params
    }

    private fun showSeekIndicator(forward: Boolean) {
        binding.seekRewind.visibility = if (forward) View.GONE else View.VISIBLE
        binding.seekForward.visibility = if (forward) View.VISIBLE else View.GONE
        // Removing the pending hide first means rapid presses keep the arrow up until 1200 ms
        // after the last press.
        binding.root.removeCallbacks(hideSeekIndicator)
        binding.root.postDelayed(hideSeekIndicator, 1200)
    }

    private fun setObservables() {
        // Nothing is observed if the view model or its playlist is null.
        viewModel?.let { recordingViewModel ->
            recordingViewModel.playlist?.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is APIResponse.Loading -> {
                        binding.videoView.loading(true)
                    }

                    is APIResponse.Error -> {
                        // On error, the block view replaces the player with the message carried by
                        // the response error.
                        binding.videoView.showBlockView(response.error.blockMessage())
                    }

                    is APIResponse.Success -> {
                        // The siblings are stored before updateAdjacentRecordings reads them. If
                        // the response has no recording, the cards still update but the current
                        // playback continues.
                        nextRecording = response.data.nextRecording
                        previousRecording = response.data.lastRecording
                        updateAdjacentRecordings()
                        response.data.recording?.let { loadRecording(it) }
                    }
                }
            }
        }
    }

    /**
     * Shows the previous and next recordings as adjacent-media cards; a missing
     * sibling (or one without an id) gets no card or no click action.
     */
    private fun updateAdjacentRecordings() {
        val last = previousRecording
        val next = nextRecording

        binding.playerControls.setAdjacentMedia(
            last?.let { toAdjacentMedia(it, isNext = false) },
            next?.let { toAdjacentMedia(it, isNext = true) },
        )
        binding.playerControls.setOnAdjacentMediaClickListener(
            last?.id?.let { id -> { playRecordingId(id) } },
            next?.id?.let { id -> { playRecordingId(id) } },
        )
    }

    /**
     * Hides both overlays, then fully stops the current stream before requesting the new playlist.
     * The new recording reaches loadRecording only through the playlist observer.
     */
    private fun playRecordingId(recordingId: String) {
        binding.autoPlayOverlay.hide()
        binding.playerControls.hide()
        _binding?.videoView?.stop(true)
        viewModel?.fetchRecordingPlaylist(recordingId)
    }

    private fun toAdjacentMedia(
        recording: EpgProgrammeRecording,
        isNext: Boolean,
    ): AdjacentMedia {
        // The duration is in seconds and is truncated to whole minutes, so 5400 becomes "90m" and
        // 59 becomes "0m". When both parts are null, joinToString gives an empty string and
        // ifBlank turns meta into null.
        val metaParts = listOfNotNull(
            recording.category,
            recording.duration?.let { TimeUnit.SECONDS.toMinutes(it.toLong()).toString() + "m" }
        )
        return AdjacentMedia(
            id = recording.id,
            label = getString(
                if (isNext) R.string.player_next_recording else R.string.player_previous_episode
            ),
            title = recording.title,
            subtitle = recording.startAt?.format(FORMAT_RECORDING_DATE),
            meta = metaParts.joinToString("  •  ").ifBlank { null },
            iconUrl = recording.icon?.omsStorageUrl(),
        )
    }

    private fun initPlayer() {
        val context = requireContext()
        // A new player is created per view; the same instance goes to both the video view and the
        // controller, so they share playback state.
        val player = ExoplayerModule(context)

        // Build watermarks once from the cached configuration (if available)
        val config = SharedManager.safeOmsConfiguration()
        val waterMarks = config?.watermarks?.toWaterMark()

        // One job is shared by all state callbacks. The spinner only appears if LOADING lasts 1 s
        // or BUFFERING lasts 2 s, so short stalls never flash it. Every state change cancels a
        // pending spinner.
        var bufferingJob: Job? = null
        binding.videoView.initVideoView(
            player,
            PlayerInitOption(
                activity,
                PlayerContentType.VOD,
                StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.catchupAdsEnabled
                    ?: false,
                playerWaterMark = waterMarks,
                playerEngineListener = object : PlayerEngineListener {
                    override fun onPlayerStateChanged(
                        oldState: PlayerState,
                        newState: PlayerState
                    ) {
                        // Callbacks that arrive after the fragment is detached are ignored.
                        if (!isAdded) return
                        _binding?.playerControls?.setPlayerState(newState)
                        if (newState != PlayerState.BUFFERING) {
                            bufferingJob?.cancel()
                        }
                        when (newState) {
                            PlayerState.LOADING -> {
                                // Any earlier job was already cancelled above because LOADING is
                                // not BUFFERING. Example: LOADING followed by READY within 1000 ms
                                // cancels the job, so the spinner never appears.
                                bufferingJob = lifecycleScope.launch {
                                    delay(1000.milliseconds)
                                    _binding?.videoView?.loading(true)
                                }
                            }

                            PlayerState.BUFFERING -> {
                                // Repeated BUFFERING states restart the 2000 ms timer, so the
                                // spinner appears only after 2 s of one continuous buffering
                                // stretch.
                                bufferingJob?.cancel()
                                bufferingJob = lifecycleScope.launch {
                                    delay(2000.milliseconds)
                                    _binding?.videoView?.loading(true)
                                }
                            }

                            PlayerState.READY -> {
                                // READY also hides any spinner already shown and clears a block
                                // view left from an earlier error.
                                _binding?.playerControls?.onPlayPauseChanged(true)
                                _binding?.videoView?.loading(false)
                                _binding?.videoView?.hideBlockView()
                            }

                            PlayerState.END -> {
                                _binding?.playerControls?.onPlayPauseChanged(false)
                                // End of the programme: offer the next recorded event
                                // instead of sitting on a frozen last frame.
                                val next = nextRecording
                                val overlay = _binding?.autoPlayOverlay
                                when {
                                    // The overlay is shown only when a next recording exists and
                                    // the view is still alive; Play Now then goes through
                                    // playRecordingId.
                                    next != null && overlay != null -> overlay.show(
                                        AutoPlayMedia(
                                            label = getString(R.string.player_next_recording),
                                            title = next.title,
                                            subtitle = next.startAt?.format(FORMAT_RECORDING_DATE),
                                            iconUrl = next.icon?.omsStorageUrl(),
                                        )
                                    )
                                    // With nothing to auto-play, show the controller instead.
                                    else -> _binding?.playerControls?.show()
                                }
                            }

                            else -> {
                            }
                        }
                    }

                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        // Only the temporary black layer is toggled here. It is skipped while a
                        // real block view is showing, so the black layer never covers an error or
                        // not-found message.
                        if (!visible) {
                            _binding?.videoView?.tempBlockBlackView(false)
                        } else {
                            if (_binding?.videoView?.blockView()?.isShowing == true) return
                            _binding?.videoView?.tempBlockBlackView(true)
                        }
                    }

                    override fun onPlayerPlaybackRecovered() {
                        // Recovered playback clears any block view that the error listener put up.
                        _binding?.videoView?.hideBlockView()
                    }
                },
                onPlayerErrorListener = MediaPlayerErrorListener(binding.videoView)
            )
        )

        // Passing this as media controller routes the controller buttons to the override methods
        // below.
        binding.playerControls.setPlayer(player)
        binding.playerControls.setMediaController(this)
    }

    override fun ecoModeEnter() {
        // Eco mode only pauses playback; on exit, resume is called with false instead of
        // restarting the stream.
        _binding?.videoView?.pause()
    }

    override fun ecoModeExit() {
        _binding?.videoView?.resume(false)
    }

    private fun loadRecording(recording: EpgProgrammeRecording) {
        // The controller reads these fixed keys; the "season" slot carries the localized channel
        // name of the recording.
        _binding?.playerControls?.setMeta(
            mapOf(
                "title" to recording.title,
                "sub_title" to recording.content,
                "category" to recording.category,
                "rating" to recording.rating,
                "date" to recording.startAt?.format(FORMAT_RECORDING_DATE),
                "season" to recording.localChannel?.localizedName,
            )
        )
        _binding?.playerControls?.setRecordingWallClock(
            startLabel = recording.startAt?.format(FORMAT_WALL_CLOCK),
            endLabel = recording.stopAt?.format(FORMAT_WALL_CLOCK),
        )
        // The growing-event flag reaches both the controller and the media item, so the timeline
        // and the player treat an in-progress recording alike.
        _binding?.playerControls?.setRecordingLiveCapable(recording.isGrowingEvent())
        _binding?.playerControls?.setPosterUrl(recording.icon?.omsStorageUrl())

        _binding?.videoView?.hideBlockView()
        // A null or blank play URL never reaches the player; the not-found block view is shown
        // instead.
        val playUrl = recording.playUrl()
        if (!playUrl.isNullOrBlank()) {
            // The value 4 is passed here, as adPlacementSlot below and to startScreenSession in
            // onResume. The placement code is set only when an ad was selected.
            val adData = AdDeliveryManager.selectAd(
                AdDeliveryManager.videoAdPool(),
                4
            )
            adData?.adPlacementCode = "CATCHUP"
            val user = SharedManager.authAccount()
            // Null values are dropped by mapNotNull, so without a signed-in account the properties
            // hold only "scope" and "recording".
            val adParams = mapOf(
                "scope" to "IPTV",
                "subscriber_id" to user?.username,
                "recording" to "true"
            )
            _binding?.videoView?.play(
                SecureMediaItem(
                    url = playUrl,
                    growingEvent = recording.isGrowingEvent(),
                    adDataModel = adData,
                    adPlacementSlot = 4,
                    adSessionId = catchupAdSessionId ?: AdDeliveryManager.screenSessionId(),
                    properties = adParams.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
                )
            )
            // The controller is shown after play is requested, so the new title and wall-clock
            // labels are visible at the start.
            _binding?.playerControls?.show()
        } else {
            _binding?.videoView?.showBlockView(
                BlockMessage(
                    backgroundColor = Color.BLACK,
                    title = getString(R.string.common_not_found_title),
                    description = getString(R.string.channel_recordings_empty)
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // The ad session ends with the pause, and clearing its id makes the next onResume supply a
        // fresh one. The key listener is removed so remote keys stop reaching a paused fragment.
        AdDeliveryManager.stopScreenSession()
        catchupAdSessionId = null
        parentActivity()?.removeRemoteKeyListener(this)
        _binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // The session runs in the view lifecycle scope. A recording that starts before this
        // callback fires uses screenSessionId() instead.
        AdDeliveryManager.startScreenSession(viewLifecycleOwner.lifecycleScope, 4) { _, sessionId ->
            catchupAdSessionId = sessionId
        }
        parentActivity()?.hideNavigationBar()
        parentActivity()?.addRemoteKeyListener(this)
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Recording Player")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pending seek-indicator hide is removed, then playback is stopped and the video view
        // destroyed, before the controller is released and the binding cleared. Callbacks after
        // this point find a null binding.
        _binding?.root?.removeCallbacks(hideSeekIndicator)
        _binding?.videoView?.stop(true)
        _binding?.videoView?.destroy()
        _binding?.playerControls?.release()
        _binding = null
    }

    private fun showTracks(
        title: String?,
        tracks: List<String>?,
        selectionListener: SharedCallback<Int>
    ) {
        // A null list shows no dialog. Each option id is its index as a string, and the selected
        // index goes to the listener before the dialog is dismissed.
        tracks ?: return
        val bottomsheet = OptionDialogFragment()
        val trackOptions = tracks.mapIndexed { index, s ->
            OptionListItem(index.toString(), s)
        }
        val args = Bundle()
        args.putSerializable("type", OptionDialogType.CONFIRM)
        args.putString("title", title)
        args.putString("message", "")
        args.putParcelableArrayList("options", ArrayList(trackOptions))
        bottomsheet.arguments = args
        bottomsheet.setSelectionListener { selection ->
            selectionListener.onCallback(selection)
            bottomsheet.dismiss()
        }
        bottomsheet.show(childFragmentManager, "OptionDialog")
    }

    override fun hasNavigationBar(): Boolean {
        // The recording player runs full screen, and onResume also hides the navigation bar.
        return false
    }

    override fun controllerVisibilityChange(visible: Boolean) {
        super.controllerVisibilityChange(visible)
    }

    override fun controllerTimelineUpdate(position: Long, duration: Long) {
        super.controllerTimelineUpdate(position, duration)
    }

    override fun showMorePressed() {
        super.showMorePressed()
    }

    override fun onNextPressed() {
        super.onNextPressed()
    }

    override fun onPreviousPressed() {
        super.onPreviousPressed()
    }

    override fun onFullscreenClick() {
        super.onFullscreenClick()
    }

    override fun onPauseClick() {
        super.onPauseClick()
    }

    override fun onPlayClick() {
        super.onPlayClick()
    }

    override fun seek(position: Long) {
        super.seek(position)
    }

    override fun mediaSubTitlePressed(player: PlayerEngine) {
        // The controller is hidden so the dialog takes focus. Null track names show as empty
        // strings, and the selected index maps back to the same position in tracks, because map
        // keeps the order.
        _binding?.playerControls?.hide()
        val tracks = player.subtitleTracks()
        if (tracks.isNotEmpty()) {
            showTracks(
                title = getString(R.string.player_subtitle_tracks),
                tracks = tracks.map { it.name.orEmpty() },
                selectionListener = {
                    player.selectSubtitleTrack(tracks[it])
                })
        } else {
            // With no subtitle tracks, only a notification appears and no dialog opens.
            parentActivity()?.showNotification(getString(R.string.player_subtitle_tracks_not_found))
        }
    }

    override fun mediaAudioTrackPressed(player: PlayerEngine) {
        // The audio track flow mirrors the subtitle one: hide the controller, list the names and
        // select by index, or show a notification when the list is empty.
        _binding?.playerControls?.hide()
        val tracks = player.audioTracks()
        if (tracks.isNotEmpty()) {
            showTracks(
                title = getString(R.string.player_audio_tracks),
                tracks = tracks.map { it.name.orEmpty() },
                selectionListener = {
                    player.selectAudioTrack(tracks[it])
                })
        } else {
            parentActivity()?.showNotification(getString(R.string.player_audio_tracks_not_found))
        }
    }

    override fun onScalePressed() {
        binding.videoView.setResizeMode(null)
    }

    override fun onSettingPressed(player: PlayerEngine?) {
        super.onSettingPressed(player)
    }

    override fun onControllerLocked(locked: Boolean) {
        super.onControllerLocked(locked)
    }

    override fun onExitPressed() {
        super.onExitPressed()
    }

    /**
     * BACK goes on to the back callback of setupUi, and while the controller shows, its buttons
     * take the keys; other keys are consumed. With the controller hidden and no block view, UP,
     * DOWN, CENTER and MENU open the controller, and any other key apart from LEFT and RIGHT is
     * swallowed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) return false
        // Auto-play countdown owns the remote while it’s showing.
        if (binding.autoPlayOverlay.isShowing()) return true
        // While the controller shows, returning false lets the key reach its focused buttons.
        if (binding.playerControls.isVisible) return false
        if (!binding.playerControls.isVisible && !binding.videoView.blockView().isShowing) {
            when (keyCode) {
                // D-pad LEFT / RIGHT seek ±30 s on the recording and surface a seek
                // indicator so the action is acknowledged.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    binding.playerControls.seekBy(SEEK_STEP_MS)
                    showSeekIndicator(forward = true)
                    return true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    binding.playerControls.seekBy(-SEEK_STEP_MS)
                    showSeekIndicator(forward = false)
                    return true
                }

                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_MENU -> {
                    // Falls through to the final return, so the key that opened the controller is
                    // consumed and does not also press a button.
                    binding.playerControls.show()
                }

                else -> return true
            }
        }
        // Reached after UP, DOWN, CENTER or MENU opens the controller, or while a block view is
        // showing; in both cases the key is consumed, including LEFT and RIGHT.
        return true
    }

    companion object {
        /**
         * SEEK_STEP_MS is one D-pad seek step of 30 seconds. Both format patterns use a 12-hour
         * clock with an AM/PM marker; the wall-clock one drops the date.
         */
        private const val SEEK_STEP_MS = 30_000L
        private const val FORMAT_RECORDING_DATE = "MMM dd, yyyy hh:mm a"
        private const val FORMAT_WALL_CLOCK = "hh:mm a"
    }
}
