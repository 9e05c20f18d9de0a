/*
 * Plays a live TV channel on a remote-driven screen and coordinates what surrounds that playback:
 * channel lookup, session heartbeats, timeshift, ads, parental locks, stream-limit dialogs and
 * diagnostics. A channel change goes through loadChannel to the view model. Its channel LiveData
 * observer stops the old stream, configures timeshift, starts the heartbeat and, after an optional
 * PIN check, calls loadPlayer, which decrypts the URL before playback. Player callbacks such as
 * state changes, errors and stalls feed the shared TimeshiftCoordinatorInterceptor and
 * ChannelPlaySession, which then gate later retries and reloads. onResume starts an ad screen
 * session whose callback bootstraps playback once per resume, and onPause tears that down again.
 */
package com.syveria.android.tv.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Guideline
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.configuration.ChannelNavigation
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsConfigCache
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsLivePlayerRelease
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.milliToSeconds
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.awaitResult
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerErrorCategory
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.atsc.AtscTimeshiftConfig
import com.syveria.android.sdk.player.atsc.ChannelPlaySession
import com.syveria.android.sdk.player.atsc.ChannelPlayTransport
import com.syveria.android.sdk.player.atsc.SessionReason
import com.syveria.android.sdk.player.atsc.TimeshiftCoordinatorInterceptor
import com.syveria.android.sdk.player.atsc.sessionReason
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.engine.PKEvent
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.ExoplayerStatisticView
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.sdk.utils.AudioTrackStore
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.VolumeController
import com.syveria.android.sdk.widget.DismissalLayoutListener
import com.syveria.android.tv.BuildConfig
import com.syveria.android.tv.R
import com.syveria.android.tv.executeAsyncTask
import com.syveria.android.tv.catchup.RecordingDialogFragment
import com.syveria.android.tv.databinding.ChannelPlayFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.welcome.feedback.MediaFeedbackDialog
import com.syveria.android.tv.widget.ChannelMenuItemSelector
import com.syveria.android.tv.widget.ChannelProgramGuideListener
import com.syveria.android.tv.widget.ChannelProgramGuideView
import com.syveria.android.tv.widget.ChannelStatsListener
import com.syveria.android.tv.widget.ChannelStatsView
import com.syveria.android.tv.widget.ChannelTimeshiftController
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

/**
 * Serves as remote key listener, engine listener, engine error listener and CasOms listener at
 * once. Key callbacks are registered only between onResume and onPause. The CasOms listener is
 * added on each resume and removed in onDestroyView.
 */
class ChannelPlayFragment : BaseFragment(), RemoteKeyListener, PlayerEngineListener,
    PlayerEngineErrorListener, CasOmsListener {

    /**
     * Backing field for binding, set in onCreateView. binding throws while this is null, so
     * callbacks that can run without a view use _binding?. instead.
     */
    internal var _binding: ChannelPlayFragmentBinding? = null
    internal val binding get() = _binding!!

    /**
     * Shared timeshift coordinator. The fragment forwards key presses, player states and polling
     * ticks to it, and it drives the engine and chrome back through timeshiftHost.
     */
    internal val timeshiftCoordinator = TimeshiftCoordinatorInterceptor()
    /**
     * Holds the server playback context (context id, transport, timeshift URL). That context gates
     * heartbeats, bootstraps, retries and error handling throughout this fragment.
     */
    internal val playbackSession = ChannelPlaySession()

    /**
     * Adapter through which timeshiftCoordinator reaches the engine and the on-screen chrome.
     * Without an engine, queries fall back to -1 for positions, 0 for buffered duration, false for
     * flags and "none" for the state name. UI calls go to timeshiftController or channelStatView
     * depending on useTimeshiftController().
     */
    private val timeshiftHost = object : TimeshiftCoordinatorInterceptor.Host {
        override fun seekTo(positionMs: Long) {
            engine?.seekTo(positionMs)
        }

        override fun seekToLive() {
            engine?.seekToDefaultPosition()
        }

        override fun pause() {
            engine?.pause()
        }

        override fun resume() {
            engine?.resume(false)
        }

        override fun currentPositionMs(): Long = engine?.currentPosition() ?: -1L
        override fun durationMs(): Long = engine?.duration() ?: -1L
        override fun currentLiveOffsetMs(): Long = engine?.currentLiveOffsetMs() ?: -1L
        override fun bufferedPositionMs(): Long = engine?.bufferedPosition() ?: -1L
        override fun totalBufferedDurationMs(): Long = engine?.totalBufferedDurationMs() ?: 0L
        override fun isLoading(): Boolean = engine?.isLoading() == true
        override fun playbackStateName(): String = engine?.playbackState?.name ?: "none"

        override fun setRewindEnabled(enabled: Boolean) {
            if (useTimeshiftController()) {
                timeshiftController?.setRewindEnabled(enabled)
            } else {
                channelStatView?.setRewindEnabled(enabled)
            }
        }

        override fun setFastForwardEnabled(enabled: Boolean) {
            if (useTimeshiftController()) {
                timeshiftController?.setFastForwardEnabled(enabled)
            } else {
                channelStatView?.setFastForwardEnabled(enabled)
            }
        }

        // Go-live is forwarded only to timeshiftController; this host makes no such call on the
        // stats view.
        override fun setGoLiveEnabled(enabled: Boolean) {
            timeshiftController?.setGoLiveEnabled(enabled)
        }

        override fun setPausedUi(paused: Boolean) {
            if (useTimeshiftController()) {
                timeshiftController?.setPlayPauseState(!paused)
            } else {
                channelStatView?.setPlayPauseState(!paused)
            }
        }

        // Caches the offset so showSeekIndicator can print it. For example, 65000 ms is shown as
        // -01:05.
        override fun setBehindLiveMs(behindMs: Int) {
            lastBehindLiveMs = behindMs
            if (useTimeshiftController()) {
                timeshiftController?.setBehindLiveMs(behindMs)
            } else {
                channelStatView?.setBehindLiveMs(behindMs)
            }
        }

        override fun isPlayerReady(): Boolean =
            engine?.playbackState == PlayerState.READY
        // LOADING counts as buffering here as well, matching the checks in showBufferLoader and in
        // the post-seek recovery timers.
        override fun isBuffering(): Boolean =
            engine?.playbackState == PlayerState.BUFFERING ||
                    engine?.playbackState == PlayerState.LOADING
        override fun isPlaying(): Boolean = engine?.isPlaying() == true

        // Rebuilds the current channel's media item around the new URL. It keeps the DRM token
        // from the last channel response and the current ad session id, or the manager's screen
        // session id if no session has been delivered yet. Nothing plays if no current channel
        // resolves.
        override fun playUrl(url: String) {
            getCurrentChannel()?.let { channel ->
                binding.videoView.play(
                    channel.toChannelMediaItem(
                        url = url,
                        drmToken = lastDrmLicenseToken,
                        adSessionId = channelAdSessionId ?: AdDeliveryManager.screenSessionId(),
                    )
                )
            }
        }

        override fun currentPlaybackUrl(): String? =
            engine?.currentMediaItem?.url

        // Stores the coordinator's seek generation on the engine.
        override fun publishSeekGeneration(generation: Long) {
            engine?.timeshiftSeekGeneration = generation
        }
    }
    /**
     * Created in onCreate with the channel_id argument, so it exists before any view callback
     * reads it.
     */
    internal lateinit var viewModel: ChannelViewModel
    private var channelStatView: ChannelStatsView? = null
    private var engine: PlayerEngine? = null
    internal var channelProgramGuideView: ChannelProgramGuideView? = null
    /**
     * Read once when the fragment is constructed, so a changed setting applies only to a new
     * instance. When true, D-pad up and down switch channels instead of opening the chrome.
     */
    private val channelSwitchUpDown = StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.asBoolean()
    private var channelSwitchJob: Job? = null
    /**
     * trickplayJob runs the switch to the timeshift URL, and timeshiftRecoveryJob runs the delayed
     * stall checks in onPlayerStateChanged. Both are cancelled on every channel load, on session
     * end and on view destruction.
     */
    private var trickplayJob: Job? = null
    private var timeshiftRecoveryJob: Job? = null
    /**
     * Debounces the buffering spinner; see showBufferLoader.
     */
    private var bufferLoaderJob: Job? = null
    private var blockViewJob: Job? = null
    /**
     * Non-null only between channelStartEvent and channelStopEvent. It holds the segmentation sent
     * when the timed analytics event ends.
     */
    private var channelWatchEventMap: Map<String, String>? = null
    /**
     * Category used for next/previous navigation and for the channel menu. It defaults to the All
     * entry, whose localGenre ALL is matched in findAdjacentChannel.
     */
    private var navigationCategory = EpgChannelCategory(
        id = 1000000001L,
        name = "All",
    ).apply {
        localGenre = "ALL"
    }

    private var timeshiftController: ChannelTimeshiftController? = null
    private var timeshiftProgressJob: Job? = null
    /**
     * Last offset behind live reported by the coordinator. It returns to 0 when a channel without
     * timeshift is configured.
     */
    private var lastBehindLiveMs: Int = 0
    /**
     * Makes the screen-session callback run bootstrapChannelPlayback only once per resume. onPause
     * clears it.
     */
    private var channelScreenAdsBootstrapped = false
    /**
     * Ad session id from the screen-session callback, cleared on pause. It is passed into media
     * items built by timeshiftHost.playUrl.
     */
    internal var channelAdSessionId: String? = null
    private var lastDrmLicenseToken: String? = null
    /**
     * Kept so bootstrapChannelPlayback can resume the same channel instead of fetching it again.
     * It is cleared whenever the session ends or is destroyed.
     */
    private var lastChannelPlayResponse: ChannelPlayResponse? = null
    /**
     * Last id passed to loadChannel. Confirming the stream-limit dialog retries this id first.
     */
    private var requestedChannelId: String? = null
    /**
     * Set while the devices dialog is open, so repeated rejections do not stack dialogs. Both
     * dialog listeners clear it.
     */
    private var streamLimitDialogActive = false
    private var heartbeatJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is keyed by the channel_id argument.
        val factory = ChannelViewModel.Factory(
            ChannelViewModelParams(
                channelId = arguments?.getString("channel_id")
            )
        )
        viewModel = ViewModelProvider(this, factory)[ChannelViewModel::class.java]
        // Chooses the navigation category. isFavorites takes precedence; otherwise category_id is
        // looked up among the shared categories. Bundle.getLong returns 0 for a missing key, and
        // with no matching category the All default stays.
        if (arguments?.getBoolean("isFavorites") == true) {
            navigationCategory = EpgChannelCategory(
                id = 1000000003L,
                name = "Favorites",
            ).apply {
                localGenre = "Favorites"
            }
        } else {
            arguments?.getLong("category_id")?.let { categoryId ->
                SharedManager.channelCategories.firstOrNull { it.id == categoryId }?.let { category ->
                    navigationCategory = EpgChannelCategory(
                        id = category.id,
                        name = category.getLocalizedName(),
                    ).apply {
                        // A null localGenre sends findAdjacentChannel to its branch that filters
                        // by category membership.
                        localGenre = null
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = ChannelPlayFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupUi creates the player before the chrome stubs are inflated and the LiveData observers
     * are attached. That way an early channel emission finds the video view already initialised.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        delayInitialization()
        setObservables()
    }

    /**
     * Clears any leftover block message, initialises the player, installs back handling and sets
     * the channel-menu selection callback.
     */
    private fun setupUi() {
        binding.videoView.hideBlockView()
        initPlayer()
        // Back closes the topmost overlay first. The PIN lock comes first, and playback resumes if
        // it was paused; then the channel menu, then the programme guide; only then is the
        // fragment popped. The callback is tied to viewLifecycleOwner, so it is removed together
        // with the view.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (getCurrentChannel() != null && isAdded && isVisible) {
                    if (binding.lockLayout.isVisible) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            if (binding.videoView.isPlaying().not()) {
                                binding.videoView.resume(true)
                            }
                            binding.lockLayout.closeLayout()
                        }
                        return
                    }
                    if (binding.channelMenu.isVisible) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            binding.channelMenu.hide()
                        }
                        return
                    }
                    if (channelProgramGuideView?.isVisible == true) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            channelProgramGuideView?.hide()
                        }
                        return
                    }
                    viewLifecycleOwner.lifecycleScope.launch {
                        findNavController().popBackStack()
                    }
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        // Choosing a channel in the menu also adopts the menu's category, so later next/previous
        // presses stay within that category.
        binding.channelMenu.channelMenuItemSelector = object : ChannelMenuItemSelector {
            override fun onChannelPressed(
                channel: EpgChannel,
                category: EpgChannelCategory,
            ) {
                navigationCategory = category
                binding.channelMenu.hide()
                loadChannel(channel.id.toString())
                Countly.sharedInstance()?.events()?.recordEvent(
                    "Channel Change",
                    mapOf("location" to "Channel Menu")
                )
            }
        }
    }

    /**
     * Ads are allowed once the configured threshold has passed since the last ad stopped; without
     * OMS config the threshold is 120 s. The timestamp is stored by onPlayerStateChanged on
     * AD_STOPPED. Example: last ad at 1000 s with threshold 120 gives 1120 < 1121, so at 1121 s
     * ads play, while at 1120 s they do not.
     */
    private fun canPlayAds(): Boolean {
        val lastAdSeconds: Long = StoreKey.PLAYER_ADS_SECONDS.asLong()
        return lastAdSeconds + (SharedManager.safeOmsConfiguration()?.adsOms?.adVastThreshold
            ?: 120) < milliToSeconds(System.currentTimeMillis())
    }

    /**
     * Gets the engine from SharedManager and binds it to the video view, using settings from
     * stored preferences and OMS configuration. This fragment is passed as both engine listener
     * and error listener, which is how the onPlayer* callbacks below arrive.
     */
    private fun initPlayer() {
        val context = requireContext()
        engine = SharedManager.preparePlayerEngine(context = context)
        if (SharedManager.playerType() == EngineType.EXO_PLAYER) {
            context.tvApplication()?.peerSetPlayerInterface()
        }
        binding.videoView.initVideoView(
            playerEngine = engine, playerInitOption = PlayerInitOption(
                activity = activity,
                contentType = PlayerContentType.CHANNEL,
                enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.channelAdsEnabled == true,
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                forceHighestSupportedBitrate = CasApplication.context.properties().playerConfiguration.forceHighestSupportedBitrate,
                playerEngineListener = this@ChannelPlayFragment,
                onPlayerErrorListener = this@ChannelPlayFragment,
            )
        )
        binding.videoView.loading(false)
    }

    override fun ecoModeEnter() {
        binding.videoView.stop(false)
    }

    override fun ecoModeExit() {
        binding.videoView.resume(true)
    }

    /**
     * The spinner appears only after 200 ms, so brief buffering does not flash it. Each call
     * cancels the pending one, so a READY arriving within 200 ms wins. With retry, a second check
     * 8 s later reports a synthetic error through onPlayerError if the engine is still BUFFERING
     * or LOADING.
     */
    private fun showBufferLoader(isBuffering: Boolean, retry: Boolean = false) {
        bufferLoaderJob?.cancel()
        if (isBuffering) {
            bufferLoaderJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(200.milliseconds)
                val isBuffer =
                    engine?.playbackState == PlayerState.BUFFERING || engine?.playbackState == PlayerState.LOADING
                if (isBuffer || isBuffering) {
                    binding.videoView.loading(true)
                    if (retry) {
                        // This check runs as its own job in the fragment's lifecycleScope, so
                        // cancelling bufferLoaderJob does not stop it. It re-reads the engine
                        // state instead.
                        lifecycleScope.launch {
                            delay(8.seconds)
                            val isPlaybackState = engine?.playbackState
                            if (isPlaybackState == PlayerState.BUFFERING || isPlaybackState == PlayerState.LOADING) {
                                onPlayerError(
                                    PlayerEngineError(
                                        800,
                                        "System is not responding, please try again later",
                                        category = PlayerErrorCategory.HTTP_ERROR,
                                    ), null
                                )
                            }
                        }
                    }
                } else {
                    binding.videoView.loading(false)
                }
            }
        } else {
            binding.videoView.loading(false)
        }
    }

    /**
     * Connects the view model's LiveData to playback. The channel observer is the main path: a
     * successful fetch leads to loadPlayer or a deeplink, and a failure leads to a block message
     * or a dialog.
     */
    private fun setObservables() {
        // With a live context, errors whose session reason preserves playback only produce a
        // notification. Terminated and expired sessions get their own teardown. Any other error
        // stops playback and then either logs out or shows the error as a block message; logging
        // out clears the access token and pops to the loading screen.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (playbackSession.hasLiveContext() &&
                SessionReason.preservesPlayback(error.sessionReason())
            ) {
                showBufferLoader(false)
                parentActivity()?.showNotification(error.message)
                return@observe
            }
            if (error.sessionReason() == "SESSION_TERMINATED") {
                onPlaybackTerminated()
                return@observe
            }
            if (error.sessionReason() == "SESSION_EXPIRED") {
                onPlaybackExpired()
                return@observe
            }
            binding.videoView.stop(true)
            channelStopEvent()
            if (error.isUnauthorised() == true) {
                StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
                destroyPlaybackSession()
                findNavController().navigate(
                    R.id.nav_loading,
                    args = bundleOf(
                        "logout_message" to error.message
                    ),
                    navOptions = NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(
                            R.id.tv_navigation_root, true
                        ).build()
                )
            } else {
                binding.videoView.showBlockView(
                    BlockMessage(
                        title = error.title,
                        message = error.message,
                        foregroundColor = Color.BLACK
                    )
                )
            }
        }
        // keepPlayback follows hasLiveContext, so a rejection keeps the current stream only when
        // one is live.
        viewModel.playbackRejected.observe(viewLifecycleOwner) { response ->
            showBufferLoader(false)
            showStreamLimitDialog(response, playbackSession.hasLiveContext())
        }
        // A failed channel change leaves the current playback alone and only shows a notification.
        viewModel.channelChangeFailed.observe(viewLifecycleOwner) { error ->
            showBufferLoader(false)
            parentActivity()?.showNotification(error.message)
        }
        // Order matters here. Termination and expiry are checked before anything touches the
        // player. With a live context, a reason that preserves playback returns before the current
        // stream is stopped, so a refused switch leaves the old channel running.
        viewModel.channel.observe(viewLifecycleOwner) { response ->
            val reason = response?.sessionReason()
            if (reason == "SESSION_TERMINATED") {
                onPlaybackTerminated()
                return@observe
            }
            if (reason == "SESSION_EXPIRED") {
                onPlaybackExpired()
                return@observe
            }
            if (SessionReason.preservesPlayback(reason) &&
                playbackSession.hasLiveContext()
            ) {
                showBufferLoader(false)
                showStreamLimitDialog(response!!, keepPlayback = true)
                return@observe
            }
            val channel = response?.data
            parentActivity()?.onEpgChannelChanged(channel)

            // Keeps the recently watched list as ids joined by ';', newest first, without
            // duplicates and capped at 25. Example: stored 5;7;9 and tuning 7 gives 7;5;9. Empty
            // entries from splitting an empty string are filtered out.
            channel?.let {
                val channelId = it.id.toString()
                val history = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").toMutableList()
                if (history.contains(channelId)) {
                    history.remove(channelId)
                }
                history.add(0, channelId)
                StoreKey.CHANNEL_HISTORY_LIST.putString(
                    history.filter { id -> id.isNotEmpty() }.take(25).joinToString(";")
                )
            }
            val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()
            channelStatView?.setChannelData(channel, favorites.contains(channel?.id.toString()))
            timeshiftController?.setChannelData(
                channel,
                favorites.contains(channel?.id.toString())
            )
            // The menu may report a different category for the new channel, and that category then
            // replaces navigationCategory.
            channel?.let {
                _binding?.channelMenu?.onChannelChange(it, navigationCategory)?.let { category ->
                    Timber.v("Force Change: ${category.name}")
                    navigationCategory = category
                }
            }
            val url = channel?.channelPlayUrl()
            Timber.v("ChannelUrl: $url")
            // Saved before the old stream stops, so timeshiftHost.playUrl and
            // bootstrapChannelPlayback work from this response.
            lastDrmLicenseToken = response?.drmLicenseToken
            lastChannelPlayResponse = response
            // Cancels pending trickplay and recovery work and resets the coordinator, so no timer
            // from the previous channel can act on the new stream.
            timeshiftRecoveryJob?.cancel()
            trickplayJob?.cancel()
            timeshiftCoordinator.reset()
            binding.videoView.stop(true)
            channelStopEvent()
            // The stream limit can be signalled by the session reason or by the response's error
            // code. In both cases the player was already stopped above, so keepPlayback is false.
            if (reason == "CONCURRENT_STREAM_LIMIT") {
                showStreamLimitDialog(response!!, keepPlayback = false)
                return@observe
            }
            if (response != null && response.errorCode == ErrorCodes.CONCURRENT_STREAM_LIMIT.code) {
                showStreamLimitDialog(response, keepPlayback = false)
                return@observe
            }
            // Success means no error code and a reason that is null or OK. A playable channel
            // applies the session, sets up timeshift and starts the heartbeat, in that order. It
            // then plays directly, or after PIN verification when the rating is restricted or the
            // adult flag is set.
            if (response?.errorCode == null && (reason == null || reason == "OK")) {
                if (isIdealScreen() && (channel == null || channel.timeshiftEnabled().not())) {
                    showPlayerChromeOnTuneIn()
                }
                if (channel != null && url != null && response != null) {
                    playbackSession.applyPlayback(response)
                    configureTimeshift(channel)
                    startHeartbeat()
                    if (SharedManager.authProfileRestricted(channel.contentRating ?: 0) ||
                        channel.adult == true
                    ) {
                        binding.lockLayout.showLock(
                            PinMode.VERIFICATION,
                            closeListener = {
                                loadPlayer(channel = channel, url = url, response = response)
                            }
                        )
                    } else {
                        loadPlayer(channel = channel, url = url, response = response)
                    }
                    return@observe
                }
                // Without a playable URL, a channel that has a deeplink is handed to the
                // application's deeplink loader.
                channel?.deeplinkUrl()?.let { deeplinkUrl -> loadDeeplinkUrl(url = deeplinkUrl) }
                return@observe
            }
            // Any other result is shown as a not-subscribed block with the channel's number and
            // name. It falls back to getCurrentChannel() when the response carries no channel.
            context?.tvApplication()?.mediaNotSubscribe(
                _binding?.videoView,
                BlockMessage(
                    foregroundColor = Color.BLACK,
                    icon = com.syveria.resources.R.drawable.app_launch_icon,
                    title = response?.title,
                    message = response?.message,
                    extra = mapOf(
                        "extra_title_1" to "LCN: ${(channel ?: getCurrentChannel())?.channelNo}",
                        "extra_title_2" to "Channel: ${(channel ?: getCurrentChannel())?.channelName ?: "-"}",
                        "info" to "true"
                    ),
                    refreshButton = true
                )
            )
        }
    }

    /**
     * When timeshift is enabled, the coordinator gets its activation hook and host, the transport
     * controls are made visible while the chrome stays hidden, and 500 ms polling starts. When it
     * is disabled, polling stops, the coordinator detaches, the transport is hidden and the cached
     * behind-live offset returns to 0.
     */
    private fun configureTimeshift(channel: EpgChannel) {
        if (channel.timeshiftEnabled()) {
            timeshiftCoordinator.onRequestTimeshiftActivation = { activateTimeshift() }
            timeshiftCoordinator.attach(timeshiftHost, channel)
            timeshiftCoordinator.reset()
            if (useTimeshiftController()) {
                timeshiftController?.setTimeshiftTransportVisible(true)
                timeshiftController?.hide()
            } else {
                channelStatView?.setTimeshiftVisible(true)
                channelStatView?.hide()
            }
            startTimeshiftProgressPolling()
        } else {
            stopTimeshiftProgressPolling()
            timeshiftCoordinator.detach()
            if (useTimeshiftController()) {
                timeshiftController?.setTimeshiftTransportVisible(false)
            } else {
                channelStatView?.setTimeshiftVisible(false)
            }
            lastBehindLiveMs = 0
        }
    }

    /**
     * Switches from the live stream to the timeshift URL when the coordinator requests it. The URL
     * comes from the session, else from the channel; without a URL or a context id, activation is
     * cancelled. Completion is detected in onPlayerStateChanged: READY during a source switch
     * removes the starting block and marks the session as timeshift.
     */
    private fun activateTimeshift() {
        val channelId = getCurrentChannel()?.id?.toString() ?: return
        val contextId = playbackSession.contextId
        val timeshiftUrl = playbackSession.timeshiftUrl ?: getCurrentChannel()?.timeshiftUrl
        if (timeshiftUrl.isNullOrBlank() || contextId.isNullOrBlank()) {
            timeshiftCoordinator.cancelTimeshiftActivation()
            return
        }
        playbackSession.markSwitchingToTimeshift()
        showTimeshiftStarting(true)
        trickplayJob?.cancel()
        trickplayJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                timeshiftHost.playUrl(timeshiftUrl)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.e(e, "[Timeshift] activation failed channel=$channelId")
                timeshiftCoordinator.cancelTimeshiftActivation()
            }
        }
    }

    /**
     * Ticks the coordinator every 500 ms while it is active. The loop ends with the view lifecycle
     * or with stopTimeshiftProgressPolling.
     */
    private fun startTimeshiftProgressPolling() {
        timeshiftProgressJob?.cancel()
        timeshiftProgressJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                if (timeshiftCoordinator.isActive()) {
                    timeshiftCoordinator.onPlaybackTimeChanged()
                }
                delay(500.milliseconds)
            }
        }
    }

    private fun stopTimeshiftProgressPolling() {
        timeshiftProgressJob?.cancel()
        timeshiftProgressJob = null
    }

    /**
     * Kept as a field so showSeekIndicator can remove the pending hide before posting it again.
     */
    private val hideSeekIndicator = Runnable {
        _binding?.seekIndicator?.visibility = View.GONE
    }

    /**
     * Shows how far behind live playback is when that is known, otherwise the step label. Each
     * press restarts the 1200 ms hide timer, so repeated presses keep the indicator up.
     */
    private fun showSeekIndicator(forward: Boolean) {
        binding.seekIndicator.text = when {
            lastBehindLiveMs > 0 -> "-${formatBehindLiveMs(lastBehindLiveMs)}"
            forward -> getString(timeshiftSeekLabelRes(forward = true))
            else -> getString(timeshiftSeekLabelRes(forward = false))
        }
        binding.seekIndicator.visibility = View.VISIBLE
        binding.seekIndicator.removeCallbacks(hideSeekIndicator)
        binding.seekIndicator.postDelayed(hideSeekIndicator, 1200)
    }

    /**
     * A 10-second step selects the _10 labels; any other step value selects the _30 labels.
     */
    private fun timeshiftSeekLabelRes(forward: Boolean): Int {
        val is10 = AtscTimeshiftConfig.stepSeconds() == AtscTimeshiftConfig.STEP_SECONDS_10
        return when {
            forward && is10 -> com.syveria.resources.R.string.player_seek_forward_10
            forward -> com.syveria.resources.R.string.player_seek_forward_30
            is10 -> com.syveria.resources.R.string.player_seek_rewind_10
            else -> com.syveria.resources.R.string.player_seek_rewind_30
        }
    }

    /**
     * Rounds to the nearest second, then formats h:mm:ss from one hour upward and mm:ss below
     * that. Example: 3725400 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as 1:02:05. 65499
     * ms gives 65 s, shown as 01:05.
     */
    private fun formatBehindLiveMs(behindMs: Int): String {
        val totalSeconds = (behindMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Does nothing if a devices dialog is already pending or shown. With keepPlayback false, the
     * stream stops and a blank block stays behind the dialog. Confirming retries the last
     * requested channel, else the response's channel, else the current one. Cancelling pops the
     * screen only when no live context is left to fall back to.
     */
    private fun showStreamLimitDialog(data: ChannelPlayResponse, keepPlayback: Boolean) {
        if (streamLimitDialogActive ||
            childFragmentManager.findFragmentByTag("DevicesDialogFragment") != null
        ) {
            return
        }
        streamLimitDialogActive = true
        hidePlayerChrome()
        _binding?.channelMenu?.hide()
        channelProgramGuideView?.hide()
        if (!keepPlayback) {
            binding.videoView.stop(true)
            binding.videoView.showBlockView(BlockMessage(foregroundColor = Color.BLACK))
        }
        val devicesDialog = DevicesDialogFragment()
        devicesDialog.setSessionDevices(
            data.sessionDevicesData?.deviceLimit ?: 0,
            data.sessionDevicesData?.devices ?: emptyList()
        )
        devicesDialog.apply {
            arguments = Bundle().apply {
                putString("type", "session-terminate")
                putString("title", data.title)
                putString("message", data.message)
            }
            callbackListener {
                streamLimitDialogActive = false
                val channelId = requestedChannelId
                    ?: data.data?.id?.toString()
                    ?: getCurrentChannel()?.id?.toString()
                if (channelId != null) {
                    loadChannel(channelId)
                }
            }
            setCancelListener {
                streamLimitDialogActive = false
                if (!playbackSession.hasLiveContext()) {
                    this@ChannelPlayFragment.findNavController().popBackStack()
                }
            }
        }
        devicesDialog.show(childFragmentManager, "DevicesDialogFragment")
    }

    /**
     * Shows the channel icon as a placeholder and delegates to the application. The error block
     * appears only if the channel still has the same deeplink when the failure arrives.
     */
    private fun loadDeeplinkUrl(url: String) {
        val channel = getCurrentChannel() ?: return
        binding.videoView.showBlockView(
            BlockMessage(image = channel.channelIcon())
        )
        showBufferLoader(isBuffering = false)
        context?.let { ctx ->
            ctx.tvApplication()?.loadDeeplinkUrl(url = url, errorListener = {
                if (channel.deeplinkUrl() == url) {
                    binding.videoView.showBlockView(
                        BlockMessage(
                            title = "Error",
                            message = getString(com.syveria.resources.R.string.player_error_deeplink_failed),
                            foregroundColor = Color.BLACK
                        )
                    )
                }
            })
        }
    }

    /**
     * Decrypts the channel URL through the application before playback. On success the ad decision
     * is made first, because its prebuilt ad is passed to startDecryptedPlayback together with the
     * decrypted URL. The analytics start event follows. A failure shows its message in a block.
     */
    private fun loadPlayer(channel: EpgChannel, url: String, response: ChannelPlayResponse) {
        _binding?.videoView?.setWatermarks(channel.watermarks)
        context?.let { ctx ->
            ctx.tvApplication()?.startChannelDecrypt(
                SharedManager.playerType(),
                url,
                object : NativeCallback {
                    override fun onDecrypted(decrypted: String, isUdpEncrypted: Boolean) {
                        // Checks isAdded first because the rest goes through viewLifecycleOwner,
                        // which is unavailable without a view.
                        if (!isAdded) return
                        val playAds = canPlayAds()
                        val prebuiltScreenAd = if (playAds) {
                            AdDeliveryManager.selectAd(AdDeliveryManager.videoAdPool(), 2)
                        } else {
                            null
                        }
                        viewLifecycleOwner.lifecycleScope.launch {
                            startDecryptedPlayback(isUdpEncrypted, channel, decrypted, response, prebuiltScreenAd)
                        }
                        channelStartEvent(channel)
                        if (isIdealScreen() && !playAds && channel.timeshiftEnabled().not()) {
                            showPlayerChromeOnTuneIn()
                        }
                    }

                    override fun onFail(message: String, errorCode: Int) {
                        Timber.e("NativeInterface: Code: $errorCode :: $message")
                        if (!isAdded || _binding == null) return
                        viewLifecycleOwner.lifecycleScope.launch {
                            showBufferLoader(isBuffering = false)
                            _binding?.videoView?.showBlockView(
                                BlockMessage(
                                    title = "Error",
                                    message = message,
                                    foregroundColor = Color.BLACK
                                )
                            )
                        }
                    }
                })
        }
    }

    /**
     * Inflates only one chrome variant from its ViewStub, so either timeshiftController or
     * channelStatView stays null for the whole view lifetime. For that reason every chrome helper
     * below branches on useTimeshiftController().
     */
    private fun delayInitialization() {
        val chromeListener = object : DismissalLayoutListener {}
        val statsListener = channelStatsListener()
        if (useTimeshiftController()) {
            timeshiftController = binding.stubChannelTimeshift.inflate() as? ChannelTimeshiftController
            timeshiftController?.setListener(chromeListener)
            timeshiftController?.initialize(statsListener)
            timeshiftController?.hide()
        } else {
            channelStatView = binding.stubChannelStats.inflate() as? ChannelStatsView
            channelStatView?.setListener(chromeListener)
            channelStatView?.initialize(statsListener)
        }
        refreshDiagnosticsConfig()
    }

    /**
     * Builds the listener shared by both chrome variants. Channel-specific actions first resolve
     * the current channel and do nothing without one.
     */
    private fun channelStatsListener(): ChannelStatsListener {
        return object : ChannelStatsListener {
            /**
             * Audio tracks come from one of two sources. When the channel metadata lists tracks,
             * each one maps to a separate channel URL, and choosing index i replays
             * channelUrls[i]. Otherwise the engine's own tracks are offered and selected directly.
             * Either way the chosen language is stored for the channel.
             */
            override fun onMenuAudioSelectorPressed() {
                val channel = getCurrentChannel() ?: return
                val metaTrackCount = channel.meta?.audioTracks?.size ?: 0
                if (metaTrackCount > 0) {
                    val audioTracks = channel.meta?.audioTracks?.map { value ->
                        val language = SharedManager.safeOmsConfiguration()?.locale?.languages?.firstOrNull {
                            it.value == value
                        }?.name ?: value
                        val preferred = AudioTrackStore.getAudioTrackForChannel(channel.id.toString())
                        val checked = if (preferred?.name == value) "1" else ""
                        NameValueModel(name = language, value = checked)
                    }
                    showTracks(audioTracks = audioTracks) { index ->
                        if (metaTrackCount != 1) {
                            viewModel.currentChannel()?.channelUrls?.get(index)
                                ?.let { channelUrl ->
                                    binding.videoView.play(
                                        channel.toChannelMediaItem(
                                            url = channelUrl.url,
                                            drmToken = engine?.mediaItem()?.drmToken,
                                        )
                                    )
                                    AudioTrackStore.setAudioTrackForChannel(
                                        channel.id.toString(), channelUrl.language.orEmpty()
                                    )
                                }
                        }
                    }
                    return
                }
                val engineTracks = engine?.audioTracks() ?: emptyList()
                engineTracks.forEachIndexed { index, playerEngineTrack ->
                    channel.meta?.audioTracks?.getOrNull(index)?.let { language ->
                        SharedManager.safeOmsConfiguration()?.locale?.languages?.firstOrNull { it.value == language }?.name?.let {
                            playerEngineTrack.name = it
                            playerEngineTrack.languageCode = language
                        }
                    }
                }
                val trackOptions = engineTracks.map { playerEngineTrack ->
                    NameValueModel(
                        name = playerEngineTrack.name.orEmpty(),
                        value = if (playerEngineTrack.isChecked) "1" else ""
                    )
                }
                // Without engine tracks the user gets a notification instead of an empty dialog.
                if (engineTracks.isNotEmpty()) {
                    showTracks(audioTracks = trackOptions) { index ->
                        engine?.selectAudioTrack(engineTracks[index])
                        AudioTrackStore.setAudioTrackForChannel(
                            channel.id.toString(), engineTracks[index].languageCode ?: ""
                        )
                    }
                } else {
                    parentActivity()?.showNotification(
                        message = getString(com.syveria.resources.R.string.player_audio_tracks_not_found)
                    )
                }
            }

            override fun onMenuSearchPressed() {
                lifecycleScope.launch {
                    binding.channelMenu.showSearch()
                }
            }

            override fun onMenuGuidePressed() {
                showProgrammeGuide()
            }

            /**
             * Picking a recording closes the dialog and navigates to the recording player with
             * that recording.
             */
            override fun onMenuRecordingPressed() {
                val channel = getCurrentChannel() ?: return
                RecordingDialogFragment().also { dialog ->
                    dialog.callbackListener { recording: EpgProgrammeRecording ->
                        dialog.dismiss()
                        findNavController().navigate(
                            resId = R.id.nav_recording_player,
                            args = bundleOf(
                                "recording" to recording
                            )
                        )
                    }
                }.also { recordingDialog ->
                    recordingDialog.arguments = Bundle().apply {
                        putParcelable("channel", channel)
                    }
                }.show(childFragmentManager, "RecordingDialogFragment")
            }

            /**
             * The stored set decides the direction of the toggle; isSelected is not consulted.
             */
            override fun onChannelFavoriteToggle(isSelected: Boolean) {
                val channel = getCurrentChannel() ?: return
                val favorites =
                    StoreKey.FAVORITE_CHANNELS.asSetList().toMutableSet()
                if (favorites.contains(channel.id.toString())) {
                    favorites.remove(channel.id.toString())
                } else {
                    favorites.add(channel.id.toString())
                }
                StoreKey.FAVORITE_CHANNELS.putSet(favorites)
            }

            /**
             * The feedback dialog can start diagnostics with its own reason, while the manual menu
             * entry passes manual_test.
             */
            override fun onMediaReportPressed() {
                val channel = getCurrentChannel() ?: return
                MediaFeedbackDialog().apply {
                    setMediaFeedbackMeta(
                        mapOf(
                            "feedback_type" to "channel",
                            "channel_id" to channel.id.toString(),
                        )
                    )
                    onRunDiagnostics = { reason ->
                        navigateToChannelDiagnostics(reason)
                    }
                }.show(childFragmentManager, "MediaFeedbackDialog")
            }

            override fun onTroubleshootChannelPressed() {
                navigateToChannelDiagnostics("manual_test")
            }

            /**
             * Seek requests go to the coordinator, and the indicator appears only when it accepts
             * the step.
             */
            override fun onTimeshiftRewindPressed() {
                if (timeshiftCoordinator.tryRewind()) showSeekIndicator(false)
            }

            override fun onTimeshiftFastForwardPressed() {
                if (timeshiftCoordinator.tryFastForward()) showSeekIndicator(true)
            }

            override fun onTimeshiftGoLivePressed() {
                timeshiftCoordinator.returnToLive()
            }

            override fun onTimeshiftPlayPausePressed() {
                timeshiftCoordinator.interceptPlayPause()
            }

            override fun onChannelPreviousPressed() {
                loadPreviousChannel()
            }

            override fun onChannelNextPressed() {
                loadNextChannel()
            }
        }
    }

    /**
     * Refreshes the diagnostics settings asynchronously, then shows or hides the troubleshoot
     * entry on whichever chrome exists. Runs at view creation and on every resume.
     */
    private fun refreshDiagnosticsConfig() {
        viewLifecycleOwner.lifecycleScope.launch {
            DiagnosticsConfigCache.refresh()
            channelStatView?.setTroubleshootVisible(
                DiagnosticsConfigCache.channelDiagnosticsEnabled
            )
            timeshiftController?.setTroubleshootVisible(
                DiagnosticsConfigCache.channelDiagnosticsEnabled
            )
        }
    }

    /**
     * Needs a channel id from the current channel or from the arguments. The release callback lets
     * the diagnostics flow destroy this fragment's engine; releasePlayerForDiagnostics does the
     * same directly.
     */
    private fun navigateToChannelDiagnostics(reason: String) {
        val channelId = getCurrentChannel()?.id?.toString()
            ?: arguments?.getString("channel_id")
            ?: return
        DiagnosticsLivePlayerRelease.callback = {
            engine?.destroy()
            engine = null
        }
        findNavController().navigate(
            R.id.nav_connection_diagnostics,
            bundleOf(
                "channelId" to channelId,
                "reason" to reason
            )
        )
    }

    fun releasePlayerForDiagnostics() {
        engine?.destroy()
        engine = null
    }

    /**
     * Chooses between the two chrome variants and is read from local configuration on every call.
     */
    private fun useTimeshiftController(): Boolean =
        SharedManager.local.tvTimeshiftController

    private fun showPlayerChrome() {
        if (useTimeshiftController()) {
            timeshiftController?.show()
        } else {
            channelStatView?.show()
        }
    }

    fun hidePlayerChrome() {
        timeshiftController?.hide()
        channelStatView?.hide()
    }

    private fun focusPlayerChrome() {
        if (useTimeshiftController()) {
            timeshiftController?.focusControllers()
        } else {
            channelStatView?.focusControllers()
        }
    }

    fun playerChromeVisible(): Boolean =
        if (useTimeshiftController()) timeshiftController?.isVisible() == true
        else channelStatView?.isVisible() == true

    private fun playerChromeHasFocus(): Boolean =
        if (useTimeshiftController()) timeshiftController?.hasControllerFocused() == true
        else channelStatView?.hasControllerFocused() == true

    /**
     * Only the stats chrome shows itself on tune-in; the timeshift controller stays hidden until
     * the user asks for it.
     */
    fun showPlayerChromeOnTuneIn() {
        if (!useTimeshiftController()) {
            channelStatView?.show()
        }
    }

    // OK toggles the chrome: show it, focus its controls, then hide it.
    private fun handleChromeOk() {
        if (playerChromeVisible()) {
            if (playerChromeHasFocus()) {
                hidePlayerChrome()
            } else {
                focusPlayerChrome()
            }
        } else {
            showPlayerChrome()
        }
    }

    /**
     * Fills the menu for the current channel and category, then shows it on the next message-loop
     * pass.
     */
    fun showChannelMenu() {
        getCurrentChannel()?.let { channel ->
            _binding?.channelMenu?.showChannelMenu(channel, navigationCategory)
            _binding?.channelMenu?.post {
                _binding?.channelMenu?.show()
            }
        }
    }

    /**
     * Inflates the guide from its stub on first use and fetches the current channel's guide on the
     * next message-loop pass. It then moves the layout guidelines to 0.7 and 0.3 and hides the
     * chrome. The background step is empty.
     */
    private fun showProgrammeGuide() {
        viewLifecycleOwner.lifecycleScope.launch {
            executeAsyncTask(this, onPreExecute = {
                if (channelProgramGuideView == null) {
                    channelProgramGuideView =
                        view?.findViewById<ViewStub>(R.id.stub_channel_guide_view)?.inflate() as? ChannelProgramGuideView
                    channelProgramGuideView?.setChannelProgramGuideListener(object : ChannelProgramGuideListener {})
                }
                channelProgramGuideView?.post {
                    getCurrentChannel()?.let { channel ->
                        channelProgramGuideView?.fetchGuide(channel)
                    }
                }
            }, doInBackground = {

            }, onPostExecute = { _: Unit ->
                view?.findViewById<Guideline>(R.id.horizontalGuideline)
                    ?.setGuidelinePercent(0.7f)
                view?.findViewById<Guideline>(R.id.verticalGuideline)
                    ?.setGuidelinePercent(0.3f)
                hidePlayerChrome()
            })
        }
    }

    /**
     * Prefers the view model's channel. Until it has one, the channel_id argument is looked up
     * among all channels; a non-numeric id parses to null and matches nothing.
     */
    fun getCurrentChannel(): EpgChannel? {
        return viewModel.currentChannel()
            ?: SharedManager.channelAll().firstOrNull { channel: EpgChannel ->
                arguments?.getString("channel_id")?.let { channelId: String ->
                    channel.id == channelId.toLongOrNull()
                } ?: false
            }
    }

    /**
     * Builds a confirm-type option dialog whose item ids are list indexes and whose checked state
     * is any non-empty value. The selected index goes to the callback, and the dialog then
     * dismisses itself. A null list shows nothing.
     */
    private fun showTracks(
        audioTracks: List<NameValueModel>?,
        callback: SharedCallback<Int>
    ) {
        if (audioTracks != null) {
            val optionDialog = OptionDialogFragment()
            val title = getString(com.syveria.resources.R.string.player_audio_tracks)
            optionDialog.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", title)
                putString("message", "")
                putParcelableArrayList(
                    "options",
                    ArrayList(audioTracks.mapIndexed { index, track ->
                        OptionListItem(index.toString(), track.name, track.value.isNotEmpty())
                    })
                )
            }
            optionDialog.setSelectionListener { index ->
                callback.onCallback(index)
                optionDialog.dismiss()
            }
            optionDialog.show(childFragmentManager, "OptionDialog")
        }
    }

    override fun fragmentFocusEnter() {}

    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Finds the next or previous channel by number and wraps around. The list is sorted in the
     * direction of travel, and the first channel past the current number wins; if there is none,
     * the first in the list is used. Example with numbers 2, 5 and 9: forward from 5 gives 9,
     * forward from 9 wraps to 2, and backward from 2 wraps to 9.
     */
    private fun findAdjacentChannel(forward: Boolean): Long? {
        val currentChannel = getCurrentChannel() ?: return null
        val currentNumber = currentChannel.safeChannelNo()
        val allChannelsSorted = if (forward) {
            SharedManager.safeChannels().sortedBy { it.safeChannelNo() }
        } else {
            SharedManager.safeChannels().sortedByDescending { it.safeChannelNo() }
        }
        val isInRange: (EpgChannel) -> Boolean = if (forward) {
            { it.safeChannelNo() > currentNumber }
        } else {
            { it.safeChannelNo() < currentNumber }
        }
        return when (SharedManager.local.channelConfiguration.navigation) {
            ChannelNavigation.ALL -> allChannelsSorted.firstOrNull(isInRange)?.id
                ?: allChannelsSorted.firstOrNull()?.id

            // In grouped mode the navigation category narrows the candidates. History and
            // Favorites filter by stored id lists, ALL uses every channel, and any other category
            // filters by category id. An empty filtered list yields null, so no channel loads.
            ChannelNavigation.GROUP_CATEGORIES -> when (navigationCategory.localGenre) {
                "History" -> {
                    val history = StoreKey.CHANNEL_HISTORY_LIST
                        .asString()
                        .split(";")
                    val filteredChannels = allChannelsSorted.filter {
                        history.contains(it.id.toString())
                    }

                    filteredChannels.firstOrNull(isInRange)?.id
                        ?: filteredChannels.firstOrNull()?.id
                }

                "Favorites" -> {
                    val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()
                    val filteredChannels = allChannelsSorted.filter {
                        favorites.contains(it.id.toString())
                    }
                    filteredChannels.firstOrNull(isInRange)?.id
                        ?: filteredChannels.firstOrNull()?.id
                }

                "ALL" -> allChannelsSorted.firstOrNull(isInRange)?.id
                    ?: allChannelsSorted.firstOrNull()?.id

                else -> allChannelsSorted.firstOrNull { channel ->
                    isInRange(channel) && (channel.categories
                        ?.contains(navigationCategory.id) == true)
                }?.id ?: allChannelsSorted.firstOrNull { channel ->
                    channel.categories?.contains(navigationCategory.id) == true
                }?.id
            }
        }
    }

    /**
     * Registers listeners and starts the ad screen session. Its callback stores the session id and
     * runs bootstrapChannelPlayback once per resume, so resuming playback waits for that callback.
     */
    override fun onResume() {
        super.onResume()
        context?.tvApplication()?.addCasOmsListener(this)

        // One LocalBroadcastManager receiver handles both ad banners and stream terminations; it
        // is unregistered in onPause.
        context?.let { LocalBroadcastManager.getInstance(it) }?.registerReceiver(
            bannerBroadcast, IntentFilter().apply {
                addAction("AD_BANNER")
                addAction("STREAM_TERMINATE")
            }
        )
        parentActivity()?.addRemoteKeyListener(this)
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Channel Play")
        AdDeliveryManager.stopHomeAds()
        AdDeliveryManager.startScreenSession(
            scope = viewLifecycleOwner.lifecycleScope,
            placement = 2,
        ) { _, sessionId ->
            channelAdSessionId = sessionId
            if (!channelScreenAdsBootstrapped) {
                channelScreenAdsBootstrapped = true
                bootstrapChannelPlayback()
            }
        }
        refreshDiagnosticsConfig()
        if (timeshiftCoordinator.isActive()) {
            timeshiftCoordinator.handleForeground()
        }
    }

    /**
     * Undoes onResume. The screen session and its id are dropped and the bootstrap flag is
     * cleared, so the next resume bootstraps again. The stream stops and its analytics event ends.
     */
    override fun onPause() {
        super.onPause()
        if (timeshiftCoordinator.isActive()) {
            timeshiftCoordinator.handleBackground()
        }
        AdDeliveryManager.stopScreenSession()
        channelAdSessionId = null
        channelScreenAdsBootstrapped = false
        context?.let { LocalBroadcastManager.getInstance(it) }
            ?.unregisterReceiver(bannerBroadcast)
        parentActivity()?.removeRemoteKeyListener(this)
        binding.videoView.stop(false)
        channelStopEvent()
    }

    /**
     * Cancels jobs, the heartbeat and polling and detaches the coordinator before the view goes
     * away. The video view is destroyed after super.onDestroyView.
     */
    override fun onDestroyView() {
        timeshiftRecoveryJob?.cancel()
        trickplayJob?.cancel()
        stopHeartbeat()
        stopTimeshiftProgressPolling()
        timeshiftCoordinator.detach()
        _binding?.channelMenu?.release()
        context?.tvApplication()?.removeCasOmsListener(this)
        super.onDestroyView()
        binding.videoView.destroy()
        context?.tvApplication()?.peerEngineStop()
    }

    /**
     * Ends the remote playback session and stops channel decryption when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        destroyPlaybackSession()
        context?.tvApplication()?.stopChannelDecrypt()
        super.onDestroy()
    }

    /**
     * Starts a timed Countly event and stores its segmentation so that channelStopEvent can end
     * it.
     */
    private fun channelStartEvent(channel: EpgChannel) {
        channelWatchEventMap = mapOf(
            "channel" to (channel.channelName ?: ""),
            "service" to "IPTV"
        )
        Countly.sharedInstance()?.events()?.startEvent("Channel Play")
    }

    /**
     * Ends the event only if one was started, then clears the map. Repeated stops from the several
     * teardown paths therefore send a single end.
     */
    private fun channelStopEvent() {
        channelWatchEventMap?.let { map ->
            Countly.sharedInstance()?.events()?.endEvent("Channel Play", map, 1, 1.0)
            channelWatchEventMap = null
        }
    }

    /**
     * Handles remote keys in three stages. While timeshift is active and the player is
     * interactable, OK toggles the chrome and media keys control timeshift. In that stage left and
     * right seek, unless volume mode is on or the chrome has focus. In controller mode OK toggles
     * the chrome. Everything else requires isIdealScreen(). The method returns true only for keys
     * it consumes outright.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val tmsActive = timeshiftCoordinator.isActive()
        val controller = useTimeshiftController()
        if (tmsActive && isPlayerInteractable()) {
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    handleChromeOk()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    timeshiftCoordinator.interceptPlayPause()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    if (timeshiftCoordinator.tryRewind()) showSeekIndicator(forward = false)
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    if (timeshiftCoordinator.tryFastForward()) showSeekIndicator(forward = true)
                    return true
                }
                // When left or right falls through with the chrome focused, isIdealScreen() is
                // false below, so the method returns false without acting on the key.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl ||
                        playerChromeHasFocus()) {
                        // fall through to channel handlers below
                    } else {
                        if (timeshiftCoordinator.tryRewind()) showSeekIndicator(forward = false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl ||
                        playerChromeHasFocus()) {
                        // fall through to channel handlers below
                    } else {
                        if (timeshiftCoordinator.tryFastForward()) showSeekIndicator(forward = true)
                        return true
                    }
                }
            }
        }

        // In controller mode OK toggles the chrome even when timeshift is not active.
        if (controller && isPlayerInteractable() &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        ) {
            handleChromeOk()
            return true
        }

        if (isIdealScreen().not()) {
            return false
        }

        when (keyCode) {
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                // OK is swallowed when the controller or timeshift is in use. Otherwise it
                // replaces the chrome with the channel menu.
                if (controller || tmsActive) {
                    return true
                }
                hidePlayerChrome()
                showChannelMenu()
                return false
            }

            KeyEvent.KEYCODE_DEL -> {
                onChannelSearchKeyPad("", isDelete = true)
            }

            KeyEvent.KEYCODE_MENU -> {
                showChannelMenu()
                Countly.sharedInstance()?.events()?.recordEvent(
                    "CHANNEL_MENU",
                    mapOf("location" to "DPAD_MENU")
                )
            }

            // Digit keys build a channel number; see onChannelSearchKeyPad.
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 -> {
                Timber.v("Keypad Number Pressed")
                onChannelSearchKeyPad(event?.displayLabel.toString())
            }

            // In controller mode, up and down only reveal or focus the chrome. Otherwise, with
            // channel switching enabled, up loads the previous channel unless the inverted
            // property swaps the direction. With switching disabled, up behaves as in the
            // controller case.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (controller) {
                    if (playerChromeVisible()) {
                        focusPlayerChrome()
                    } else {
                        showPlayerChrome()
                    }
                    return false
                }
                if (channelSwitchUpDown) {
                    if (CasApplication.context.properties().channelUpDownInverted) {
                        loadNextChannel()
                    } else {
                        loadPreviousChannel()
                    }
                } else {
                    if (playerChromeVisible()) {
                        focusPlayerChrome()
                    } else {
                        showPlayerChrome()
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (controller) {
                    if (playerChromeVisible()) {
                        focusPlayerChrome()
                    } else {
                        showPlayerChrome()
                    }
                    return false
                }
                if (channelSwitchUpDown) {
                    if (CasApplication.context.properties().channelUpDownInverted) {
                        loadPreviousChannel()
                    } else {
                        loadNextChannel()
                    }
                } else {
                    if (playerChromeVisible()) {
                        focusPlayerChrome()
                    } else {
                        showPlayerChrome()
                    }
                }
            }

            // Left and right change the volume when configured to. Otherwise, if up and down
            // switch channels, left and right open or focus the chrome; if they do not, left and
            // right switch channels.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl) {
                    VolumeController(requireContext()).decreaseVolume()
                } else {
                    if (channelSwitchUpDown) {
                        if (playerChromeVisible()) {
                            focusPlayerChrome()
                            return false
                        }
                        showPlayerChrome()
                        return false
                    }
                    loadPreviousChannel()
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl) {
                    VolumeController(requireContext()).increaseVolume()
                } else {
                    if (channelSwitchUpDown) {
                        if (playerChromeVisible()) {
                            focusPlayerChrome()
                            return false
                        }
                        showPlayerChrome()
                        return false
                    }
                    loadNextChannel()
                }
            }
        }

        return false
    }

    /**
     * Collects up to three digits; a fourth press starts a new number. Each press cancels the
     * pending switch, then waits 500 ms after a third digit or 2500 ms otherwise before tuning.
     * Example: pressing 1 then 2 tunes channel 12 after 2.5 s, while pressing 1, 2, 3 tunes 123
     * after 0.5 s.
     */
    private fun onChannelSearchKeyPad(key: String, isDelete: Boolean = false) {
        channelSwitchJob?.cancel()
        val channelSelectText = binding.textChannelNumberIndicator
        // Delete removes the last digit and hides the indicator once it is empty. The pending
        // switch was cancelled above, and delete schedules no new one.
        if (isDelete) {
            if (channelSelectText.text.isNullOrEmpty() || channelSelectText.text.length == 1) {
                channelSelectText.text = ""
                channelSelectText.visibility = View.GONE
            }
            channelSelectText.text = channelSelectText.text?.dropLast(1)
        } else {
            channelSelectText.visibility = View.VISIBLE
            if ((channelSelectText.text?.length ?: 0) >= 3) {
                channelSelectText.text = String.format("%s", key)
            } else {
                channelSelectText.text = String.format("%s%s", channelSelectText.text, key)
            }

            val channelNo: String = channelSelectText.text.toString()
            val waitDuration = if (channelSelectText.text?.toString()?.length == 3) {
                500.milliseconds
            } else {
                2500.milliseconds
            }
            channelSwitchJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(waitDuration)
                channelChangeRequestByRemote(channelNo)
            }
        }
    }

    /**
     * Clears the indicator and looks the number up among the channels. The channel already playing
     * is not reloaded. A found channel moves navigation to its first category, or to All when that
     * category is unknown, before loading.
     */
    private fun channelChangeRequestByRemote(channelNo: String) {
        binding.textChannelNumberIndicator.text = ""
        binding.textChannelNumberIndicator.visibility = View.GONE
        val channelRequested: EpgChannel? =
            SharedManager.safeChannels().firstOrNull { channel: EpgChannel ->
                channel.channelNo == channelNo.toIntOrNull()
            }
        if (channelRequested != null) {
            if (getCurrentChannel()?.id == channelRequested.id) {
                return
            }

            navigationCategory = SharedManager.channelCategories.firstOrNull { category ->
                category.id == channelRequested.firstCategory()
            }?.let { item ->
                EpgChannelCategory(
                    id = item.id,
                    name = item.getLocalizedName(),
                ).apply {
                    localGenre = null
                }
            } ?: EpgChannelCategory(
                id = 1000000001L,
                name = "All"
            ).apply {
                localGenre = "ALL"
            }

            loadChannel(channelRequested.id.toString())

            // The channel name is announced only when that property key is present.
            if (SharedManager.local.properties.containsKey("CHANNEL_REMOTE_LCN_NAME")) {
                parentActivity()?.showNotification(
                    message = channelRequested.localizedName, duration = 3000L
                )
            }
        } else {
            parentActivity()?.showNotification(
                message = getString(com.syveria.resources.R.string.common_channel_not_found)
            )
        }
    }

    /**
     * True only when a channel is known and nothing covers the video: no menu, guide, PIN lock or
     * ad, and no pending switch to timeshift.
     */
    private fun isPlayerInteractable(): Boolean {
        if (viewModel.currentChannel() == null) return false
        if (_binding?.channelMenu?.isVisible == true) return false
        if (channelProgramGuideView?.isVisible == true) return false
        if (binding.lockLayout.isVisible) return false
        if (binding.videoView.isAdPlaying()) return false
        if (timeshiftCoordinator.isSwitchingToTimeshift()) return false
        return true
    }

    /**
     * Same as isPlayerInteractable, but also false while the chrome has focus, so the
     * channel-level key handling in onKeyDown is skipped then.
     */
    private fun isIdealScreen(): Boolean {
        if (viewModel.currentChannel() == null) return false
        if (playerChromeHasFocus()) return false
        return isPlayerInteractable()
    }

    /**
     * Decides what to do when the screen returns. Sessions that need explicit playback or were
     * terminated get nothing. With no known channel, the argument id is fetched. Nothing happens
     * while the devices dialog is up, and deeplink channels only get the chrome. The same channel
     * with its response and live context is simply resumed; anything else is reloaded.
     */
    private fun bootstrapChannelPlayback() {
        if (playbackSession.needsExplicitPlayback) return
        if (playbackSession.transport == ChannelPlayTransport.TERMINATED) return
        val channel = getCurrentChannel()
        if (channel == null) {
            arguments?.getString("channel_id")?.let(::loadChannel)
            return
        }
        if (streamLimitDialogActive ||
            childFragmentManager.findFragmentByTag("DevicesDialogFragment") != null
        ) {
            return
        }
        if (channel.hasDeeplinkUrl()) {
            showPlayerChromeOnTuneIn()
            return
        }
        val channelModel = viewModel.currentChannel()
        if (channelModel?.id == channel.id &&
            lastChannelPlayResponse != null && playbackSession.hasLiveContext()
        ) {
            binding.videoView.resume(true)
            return
        }
        loadChannel(channel.id.toString())
    }

    /**
     * Entry point for every channel change, and the requested id is recorded first, even when it
     * is null. Without a live context the old player state is cleared immediately. With one, the
     * old stream keeps playing until the response arrives, so preserveCurrentOnLimit can keep it
     * if the switch is refused. An ATSC casModule shows a tuning message meanwhile.
     */
    private fun loadChannel(channelId: String?) {
        requestedChannelId = channelId
        trickplayJob?.cancel()
        timeshiftRecoveryJob?.cancel()
        if (channelId == null) return
        if (!playbackSession.hasLiveContext()) {
            timeshiftCoordinator.reset()
            _binding?.videoView?.statisticsView()?.reset()
            binding.videoView.stop(true)
            if (context?.tvApplication()?.properties()?.casModule == CasModule.ATSC) {
                _binding?.videoView?.showBlockView(
                    BlockMessage(
                        foregroundColor = Color.BLACK,
                        title = getString(com.syveria.resources.R.string.player_tuning_channel),
                    )
                )
            }
        }
        // `refresh = true` asks for a fresh playback answer when switching channels. The
        // subscription refresh passes false.
        viewModel.fetchChannelDetail(
            channelId = channelId,
            query = playbackSession.playbackQuery(refresh = true),
            preserveCurrentOnLimit = playbackSession.hasLiveContext(),
        )
    }

    private fun loadNextChannel() {
        findAdjacentChannel(forward = true)?.let { loadChannel(channelId = it.toString()) }
    }

    private fun loadPreviousChannel() {
        findAdjacentChannel(forward = false)?.let { loadChannel(channelId = it.toString()) }
    }

    /**
     * Ignored once the session is terminated or needs explicit playback. Otherwise the coordinator
     * is told that playback failed and the spinner stops. The error receives the channel number
     * and name as extras, and the application decides how to present it.
     */
    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        if (playbackSession.transport == ChannelPlayTransport.TERMINATED) {
            return
        }
        if (playbackSession.needsExplicitPlayback) {
            return
        }
        // A stall during timeshift is only logged here, then follows the common error path.
        if (error.category == PlayerErrorCategory.PLAYBACK_STALL &&
            timeshiftCoordinator.isActive()
        ) {
            Timber.tag("ChannelPlay").w("[Timeshift] HARD_STALL retry exhausted code=${error.errorCode} — fatal")
        }
        timeshiftCoordinator.onPlaybackFailed()
        showBufferLoader(isBuffering = false)
        Timber.tag("ChannelPlay").w(
            "onPlayerError category=${error.category} code=${error.errorCode} msg=${error.message}"
        )
        val channelModel: EpgChannel? = viewModel.currentChannel() ?: getCurrentChannel()
        error.extra = (
            mapOf(
                "extra_title_1" to "LCN: ${channelModel?.channelNo}",
                "extra_title_2" to "Channel: ${channelModel?.channelName ?: "-"}",
                "info" to "true"
            )
        )
        context?.tvApplication()?.onPlayerError(
            error = error,
            videoView = _binding?.videoView
        )
    }

    /**
     * Each update replaces the previous job. When the block hides while the engine is still
     * loading and no ad plays, a 5 s wait comes before the debug statistics update. Release builds
     * do nothing after the wait.
     */
    override fun onPlayerBlockViewUpdate(visible: Boolean) {
        blockViewJob?.cancel()
        blockViewJob = lifecycleScope.launch {
            if (visible.not() && binding.videoView.isAdPlaying()
                    .not() && engine?.isLoading() == true
            ) {
                delay(5.seconds)
            }
            if (BuildConfig.DEBUG) {
                binding.videoView.statisticsView()?.let { statisticView ->
                    val size = binding.videoView.playingVideoSize()
                    if (size != null) {
                        statisticView.charViewData.setTextViewData(
                            ExoplayerStatisticView.CharViewData.VariableKey.TEXT_VIEW_RESOLUTION,
                            size.resolution, size.frameRate, size.pixelWidthHeightRatio
                        )
                    }
                }
            }
        }
    }

    override fun logDecoders(mimeType: String, codec: String) {
        Timber.v(mimeType, codec)
        _binding?.videoView?.statisticsView()?.let { playerStatisticView ->
            lifecycleScope.launch {
                playerStatisticView.charViewData.setTextViewData(
                    ExoplayerStatisticView.CharViewData.VariableKey.TEXT_VIEW_AUDIO_DECODER,
                    mimeType
                )
                playerStatisticView.charViewData.setTextViewData(
                    ExoplayerStatisticView.CharViewData.VariableKey.TEXT_VIEW_VIDEO_DECODER,
                    codec
                )
            }
        }
    }

    /**
     * Recovers from a decoder crash by navigating to this destination again, once per channel. The
     * new instance receives the channel id in isInitDecoderFailedRetried, so a second crash on the
     * same channel does not navigate again. popUpTo with inclusive replaces the current entry.
     */
    override fun onPlayerDecoderCrashed() {
        if (playbackSession.transport == ChannelPlayTransport.TERMINATED) {
            return
        }
        if (playbackSession.needsExplicitPlayback) {
            return
        }
        val channelId = getCurrentChannel()?.id?.toString()
            ?: arguments?.getString("channel_id")
            ?: return
        if (arguments?.getString("isInitDecoderFailedRetried", "") != channelId) {
            findNavController().navigate(
                R.id.nav_channel_play,
                args = bundleOf(
                    "isInitDecoderFailedRetried" to channelId,
                    "channel_id" to channelId
                ),
                navOptions = NavOptions.Builder().setPopUpTo(R.id.nav_channel_play, true).build()
            )
        }
    }

    /**
     * Clears the spinner and the error overlay once the engine reports recovery.
     */
    override fun onPlayerPlaybackRecovered() {
        Timber.tag("ChannelPlay").d("onPlayerPlaybackRecovered — hiding error overlay")
        showBufferLoader(isBuffering = false)
        _binding?.videoView?.hideBlockView()
    }

    /**
     * Holds back the watchdog reload during the coordinator's short-seek grace window, and
     * whenever the session is terminated or needs explicit playback.
     */
    override fun shouldSuppressWatchdogSoftReload(): Boolean =
        timeshiftCoordinator.isShortSeekGraceActive() ||
                playbackSession.transport == ChannelPlayTransport.TERMINATED ||
                playbackSession.needsExplicitPlayback

    /**
     * Lets the coordinator prepare for the engine's soft reload, unless the session is terminated.
     */
    override fun onWatchdogSoftReload() {
        if (playbackSession.transport == ChannelPlayTransport.TERMINATED) {
            return
        }
        timeshiftCoordinator.prepareForSoftReload()
    }

    /**
     * Acts only on stalls during active timeshift on a session that is not terminated. It cancels
     * pending recovery, logs the stall with the full_reload action and prepares the coordinator
     * for the reload. In the other cases it returns false without side effects.
     */
    override fun onTimeshiftHardStallReload(
        currentPosition: Long,
        lastProgressPosition: Long,
        noProgressMs: Long,
        playWhenReady: Boolean,
        isPlaying: Boolean,
        bufferedDuration: Long,
        isLoading: Boolean,
        errorCode: Int?,
        cause: String,
        recoveryUsed: Boolean
    ): Boolean {
        if (!timeshiftCoordinator.isActive()) return false
        if (playbackSession.transport == ChannelPlayTransport.TERMINATED) return false
        timeshiftRecoveryJob?.cancel()
        timeshiftCoordinator.logHardStall(
            playWhenReady,
            isPlaying,
            currentPosition,
            lastProgressPosition,
            noProgressMs,
            bufferedDuration,
            isLoading,
            errorCode,
            cause,
            recoveryUsed,
            "full_reload"
        )
        timeshiftCoordinator.prepareForSoftReload()
        return true
    }

    /**
     * The first rendered frame of content, but not of an ad, tells the coordinator that live
     * playback has started.
     */
    override fun onPlayerEvent(event: PKEvent) {
        if (event.eventType() == PlayerEvent.Type.FIRST_FRAME_RENDERED &&
            timeshiftCoordinator.isActive()
        ) {
            if (_binding?.videoView?.isAdPlaying() == true) {
                return
            }
            timeshiftCoordinator.noteLivePlaybackStarted("first_frame")
        }
    }

    /**
     * Ads take over the screen. AD_PLAYING hides the spinner, block and chrome. AD_STOPPED may
     * show the tune-in chrome and stores the current time for the canPlayAds threshold. Both
     * return early, so ad states never reach the timeshift logic below.
     */
    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
        if (newState == PlayerState.AD_PLAYING) {
            showBufferLoader(isBuffering = false)
            _binding?.videoView?.hideBlockView()
            hidePlayerChrome()
            return
        }
        if (newState == PlayerState.AD_STOPPED) {
            if (isIdealScreen()) {
                val channel = getCurrentChannel()
                if (channel == null || channel.timeshiftEnabled().not()) {
                    showPlayerChromeOnTuneIn()
                }
            }
            StoreKey.PLAYER_ADS_SECONDS.putLong(milliToSeconds(System.currentTimeMillis()))
            return
        }
        Timber.v("PlayerEvent: State from ${oldState.name} TO ${newState.name}")
        if (newState == PlayerState.READY) {
            timeshiftRecoveryJob?.cancel()
        }
        // A drop from READY to BUFFERING starts one of two delayed checks, each re-tested after
        // its delay. After a recovery attempt, 500 ms of continued buffering escalates to a full
        // engine reload, which is marked as used. After a seek, 1200 ms of rebuffering retries the
        // seek. Reaching READY cancels either check.
        if (oldState == PlayerState.READY && newState == PlayerState.BUFFERING) {
            when {
                timeshiftCoordinator.shouldEscalateAfterRecovery() -> {
                    timeshiftRecoveryJob?.cancel()
                    timeshiftRecoveryJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(500L)
                        if (timeshiftHost.isBuffering() &&
                            timeshiftCoordinator.shouldEscalateAfterRecovery()
                        ) {
                            Timber.w("[Timeshift] recovery re-seek also failed — full reload")
                            timeshiftCoordinator.markFullReloadUsed()
                            timeshiftCoordinator.prepareForSoftReload()
                            engine?.forcePlayerReload()
                        }
                    }
                }

                timeshiftCoordinator.isPostSeekRebufferCandidate() -> {
                    timeshiftRecoveryJob?.cancel()
                    timeshiftRecoveryJob = viewLifecycleOwner.lifecycleScope.launch {
                        delay(1200L)
                        if (timeshiftCoordinator.isPostSeekRebufferCandidate() &&
                            timeshiftHost.isBuffering()
                        ) {
                            Timber.w("[Timeshift] post-seek rebuffer persisted — retrying seek")
                            timeshiftCoordinator.recoverPostSeekStall()
                        }
                    }
                }
            }
        }
        // The spinner is suppressed while switching to timeshift or while the coordinator's
        // suppressSeekBufferLoader is set. READY during a source switch completes the timeshift
        // activation. Other states only cancel a pending spinner job.
        when (newState) {
            PlayerState.BUFFERING,
            PlayerState.LOADING -> {
                if (!timeshiftCoordinator.isSwitchingToTimeshift() &&
                    !timeshiftCoordinator.suppressSeekBufferLoader
                ) {
                    showBufferLoader(isBuffering = true, retry = true)
                }
                timeshiftCoordinator.notifyPlayerBuffering()
            }

            PlayerState.READY -> {
                if (timeshiftCoordinator.isSourceSwitchInProgress) {
                    bufferLoaderJob?.cancel()
                    showTimeshiftStarting(false)
                    playbackSession.markTimeshift()
                } else {
                    showBufferLoader(isBuffering = false)
                }
                if (engine?.isPlaying() == true) {
                    _binding?.videoView?.hideBlockView()
                }
                timeshiftCoordinator.onPlaybackStarted()
            }

            else -> bufferLoaderJob?.cancel()
        }
    }

    /**
     * Revalidates the subscription for the current channel with refresh=false and leaves playback
     * untouched.
     */
    override fun onCasOmsSubscriptionRefresh() {
        val channelId = getCurrentChannel()?.id?.toString()
            ?: arguments?.getString("channel_id")
        if (channelId != null) {
            viewModel.validateSubscription(
                channelId = channelId,
                query = playbackSession.playbackQuery(refresh = false),
            )
        }
    }

    /**
     * Reads and clears the video view log. The callback always receives true: immediately when the
     * log is empty or the channel has no name, otherwise from a coroutine.
     */
    fun dispatchLogs(callback: SharedCallback<Boolean>) {
        val channel = getCurrentChannel()
        val log = binding.videoView.logText() ?: ""
        binding.videoView.clearLog()
        if (log.isEmpty() || channel?.channelName == null) {
            callback.onCallback(true)
        } else {
            lifecycleScope.launch {
                callback.onCallback(true)
            }
        }
    }

    /**
     * Starts at most one heartbeat loop, which runs while a live context exists and sends the
     * session body every 30 s. A result is dropped if the context id changed while the call was in
     * flight, so an answer about an older context cannot end the current one. Termination or
     * expiry, reported by a success or an error response, tears playback down and ends the loop.
     */
    private fun startHeartbeat() {
        if (heartbeatJob?.isActive == true) return
        if (!playbackSession.hasLiveContext()) return
        heartbeatJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive && playbackSession.hasLiveContext()) {
                delay(30000.milliseconds)
                if (!playbackSession.hasLiveContext()) break
                val heartbeatForContext = playbackSession.contextId ?: break
                val result = SharedManager.apiCall().deviceSessionHeartbeat(
                    body = playbackSession.sessionBody()
                ).awaitResult()
                if (playbackSession.contextId != heartbeatForContext) continue
                when (result) {
                    is APIResponse.Success -> {
                        val heartbeat = result.data
                        val heartbeatReason = SessionReason.of(heartbeat.reason)
                        if (heartbeatReason == "SESSION_TERMINATED") {
                            onPlaybackTerminated()
                            break
                        }
                        if (heartbeatReason == "SESSION_EXPIRED") {
                            onPlaybackExpired()
                            break
                        }
                        // A conflicting upcoming recording is announced only when the session says
                        // to warn about it.
                        heartbeat.upcomingRecording?.let { recording ->
                            if (playbackSession.shouldWarnUpcoming(recording)) {
                                parentActivity()?.showNotification(
                                    getString(
                                        com.syveria.resources.R.string.player_upcoming_recording_conflict,
                                        recording.title?.takeIf { it.isNotBlank() } ?: "A program"
                                    )
                                )
                            }
                        }
                    }
                    is APIResponse.Error<*> -> {
                        val reason = result.error.sessionReason()
                        if (reason == "SESSION_TERMINATED") {
                            onPlaybackTerminated()
                            break
                        } else if (reason == "SESSION_EXPIRED") {
                            onPlaybackExpired()
                            break
                        }
                    }
                    APIResponse.Loading -> Unit
                }
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Ends the remote session and forgets the last response and requested id, so
     * bootstrapChannelPlayback cannot resume from them.
     */
    fun destroyPlaybackSession() {
        trickplayJob?.cancel()
        timeshiftRecoveryJob?.cancel()
        stopHeartbeat()
        playbackSession.destroyRemote()
        lastChannelPlayResponse = null
        requestedChannelId = null
    }

    /**
     * Stops everything tied to the session and leaves a terminated message on screen. Marking the
     * session terminated makes later errors, decoder crashes and bootstraps be ignored.
     */
    private fun onPlaybackTerminated() {
        trickplayJob?.cancel()
        timeshiftRecoveryJob?.cancel()
        stopHeartbeat()
        playbackSession.markTerminated()
        lastChannelPlayResponse = null
        timeshiftCoordinator.detach()
        stopTimeshiftProgressPolling()
        _binding?.videoView?.stop(true)
        channelStopEvent()
        showTimeshiftStarting(false)
        _binding?.videoView?.showBlockView(
            BlockMessage(
                foregroundColor = Color.BLACK,
                title = getString(com.syveria.resources.R.string.player_session_terminated),
            )
        )
    }

    /**
     * Performs the same teardown as termination, but marks the session expired and shows no
     * message.
     */
    private fun onPlaybackExpired() {
        trickplayJob?.cancel()
        timeshiftRecoveryJob?.cancel()
        stopHeartbeat()
        playbackSession.markExpired()
        lastChannelPlayResponse = null
        timeshiftCoordinator.detach()
        stopTimeshiftProgressPolling()
        _binding?.videoView?.stop(true)
        channelStopEvent()
        showTimeshiftStarting(false)
    }

    /**
     * STREAM_TERMINATE ends playback when its context matches. Any other intent is read as an ad
     * banner, shown only when channel ads are enabled. The typed getParcelable overload exists
     * only from API 33.
     */
    private val bannerBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "STREAM_TERMINATE") {
                onRemoteSessionTerminated(intent.getStringExtra("context_id"))
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getParcelable(
                    "data", AdDataModel::class.java
                )
            } else {
                // Deprecation
                @Suppress("DEPRECATION") intent?.extras?.getParcelable<AdDataModel>("data")
            }?.let { model ->
                if (SharedManager.safeOmsConfiguration()?.adsOms?.channelAdsEnabled == true) {
                    binding.videoView.setBanner(model)
                }
            }
        }
    }

    /**
     * Broadcasts for other contexts are ignored, so a late notice about an earlier session does
     * not stop the current one.
     */
    private fun onRemoteSessionTerminated(contextId: String?) {
        if (playbackSession.matchesContext(contextId).not()) {
            return
        }
        onPlaybackTerminated()
    }

    /**
     * Hiding is skipped on a terminated session, so the terminated message stays visible.
     */
    fun showTimeshiftStarting(show: Boolean) {
        if (show) {
            _binding?.videoView?.showBlockView(
                BlockMessage(
                    foregroundColor = Color.BLACK,
                    title = getString(com.syveria.resources.R.string.player_starting_timeshift),
                )
            )
        } else if (playbackSession.transport != ChannelPlayTransport.TERMINATED) {
            _binding?.videoView?.hideBlockView()
        }
    }
}
