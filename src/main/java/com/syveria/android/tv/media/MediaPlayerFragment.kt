/*
 * Plays one on-demand video on a TV screen, with episode navigation, resume, parental PIN, audio
 * and subtitle track choice, and remote-key seeking. onCreate builds a MediaViewModel from the
 * media_id and video_id arguments. onViewCreated wires the player engine, controls and back
 * handling, then observes the model. Each data emission picks a stream source, refreshes the
 * previous and next episodes, may ask for a PIN and a resume choice, and then loadVideo signs the
 * URL and starts playback. Progress is reported at most once a minute while playing and once at
 * the end, and onResume and onPause pair up the key listener, ad screen session and playback.
 */
package com.syveria.android.tv.media

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.datamodel.ModelState
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaSourceContent
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.network.response.SignUrlResponse
import com.syveria.android.sdk.network.videoStorageUrl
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
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.MediaPlayerFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.widget.AdjacentMedia
import com.syveria.android.tv.widget.AutoPlayMedia
import com.syveria.android.tv.widget.AutoPlayNextOverlay
import com.syveria.android.tv.widget.MediaControllerView
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import timber.log.Timber

/**
 * Gets remote keys through onKeyDown only while registered with the parent activity, which happens
 * in onResume and is undone in onPause.
 */
class MediaPlayerFragment : BaseFragment(), RemoteKeyListener {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so callbacks that may fire late use _binding with safe calls.
     */
    private var _binding: MediaPlayerFragmentBinding? = null
    private val binding get() = _binding!!

    private var mediaViewModel: MediaViewModel? = null
    /**
     * Created in initPlayer and shared by the video view, which plays through it, and the
     * controls, which get it in loadVideo; the END handler reads position and duration from it.
     */
    private var engine: ExoplayerModule? = null

    /**
     * Replaced on each data emission; updateEpisodeNavigation derives previousEpisode and
     * nextEpisode from it by position of the current video id.
     */
    private var episodeList: List<MediaVideo> = emptyList()
    private var previousEpisode: MediaVideo? = null
    private var nextEpisode: MediaVideo? = null

    /**
     * Set by loadVideo just before signing, so the play callback can attach this source's
     * subtitles.
     */
    private var currentMediaSource: MediaSourceContent? = null
    /**
     * Starts at 0, so the first timeline update with a valid position is always sent; later ones
     * need more than progressUpdateIntervalMs since the last send.
     */
    private var lastProgressUpdateTime: Long = 0L
    private val progressUpdateIntervalMs: Long = 60000  // 1 minute

    /**
     * Set when the chosen source is a text/ deeplink; onResume then leaves the screen instead of
     * resuming playback.
     */
    private var isDeeplinkContent = false
    /**
     * Filled by the ad screen session callback started in onResume and cleared in onPause;
     * loadVideo falls back to AdDeliveryManager.screenSessionId() while it is null.
     */
    private var vodAdSessionId: String? = null

    /**
     * Missing arguments give null ids to the model params. Because the model is scoped to this
     * fragment, it outlives view recreation, and its data is delivered again to the new view's
     * observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = MediaViewModelParams(
            resources = resources,
            type = "media-playable",
            mediaId = arguments?.getString("media_id"),
            videoId = arguments?.getString("video_id")
        )
        mediaViewModel = ViewModelProvider(this, MediaViewModel.Factory(bundle))[MediaViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MediaPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUi must run first: the observers in setObservables can fire at once with held data
        // and then call loadVideo, which needs the engine and video view that initPlayer sets up.
        setupUi()
        setObservables()
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

    private fun setupUi() {
        initPlayer()
        setupPlayerChrome()
        // Back is handled in layers: a showing auto-play overlay closes and brings back the
        // controls, visible controls hide, and only otherwise does the screen pop. Disabling the
        // callback first keeps it from taking further back presses, and registering it on
        // viewLifecycleOwner removes it with the view.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.v("On back pressed.")
                when {
                    binding.autoPlayOverlay.isShowing() -> {
                        binding.autoPlayOverlay.hide()
                        binding.playerControls.show()
                    }
                    binding.playerControls.isVisible -> binding.playerControls.hide()
                    else -> {
                        isEnabled = false
                        findNavController().popBackStack()
                    }
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    private fun setupPlayerChrome() {
        binding.playerControls.setPlayMode(false)
        binding.playerControls.setOnBackClickListener { findNavController().popBackStack() }
        binding.playerControls.setProgressListener(object : MediaControllerView.ProgressListener {
            override fun onProgressChanged(position: Long, duration: Long) {
                updateMiniProgress(position, duration)
            }

            override fun onControllerVisibilityChanged(visible: Boolean) {
                // The thin progress bar shows only while the full controls are hidden, so the two
                // never appear together.
                binding.miniProgressContainer.isVisible = !visible
            }
        })
        binding.autoPlayOverlay.setListener(object : AutoPlayNextOverlay.Listener {
            override fun onPlayNow() {
                // Does nothing when there is no next episode.
                nextEpisode?.let { playEpisode(it) }
            }
            override fun onCancel() {
                binding.playerControls.show()
            }
        })
    }

    /**
     * Sizes the fill view to the played fraction of the container width. For example, position
     * 30000, duration 120000 and width 800 give 0.25 and 200 px. It returns early when the
     * duration is unknown or the container is not yet laid out (width 0).
     */
    private fun updateMiniProgress(position: Long, duration: Long) {
        if (duration <= 0 || binding.miniProgressContainer.width == 0) {
            return
        }
        val fraction = position.toFloat() / duration.toFloat()
        val width = (fraction * binding.miniProgressContainer.width).toInt()
        binding.miniProgressFill.updateLayoutParams<ViewGroup.LayoutParams> {
            this.width = width.coerceAtLeast(0)
        }
    }

    /**
     * Removing the pending hide before posting again means repeated presses keep the arrow visible
     * until 1200 ms after the last press.
     */
    private fun showSeekIndicator(forward: Boolean) {
        binding.seekRewind.isVisible = !forward
        binding.seekForward.isVisible = forward
        binding.root.removeCallbacks(hideSeekIndicator)
        binding.root.postDelayed(hideSeekIndicator, 1200)
    }

    /**
     * Uses _binding because the post may run after the view is gone; onDestroyView also removes
     * it.
     */
    private val hideSeekIndicator = Runnable {
        _binding?.seekRewind?.isVisible = false
        _binding?.seekForward?.isVisible = false
    }

    /**
     * Reads the model's latest data and is null until the first emission or when that data has no
     * video.
     */
    private fun videoModel(): MediaVideo? = mediaViewModel?.data?.value?.video

    // Initialize Engine module and listeners from here

    private fun initPlayer() {
        // Player options come from stored settings. The ad container is on only when the remote
        // configuration enables VOD ads and is off when that configuration is absent.
        engine = ExoplayerModule(requireContext())
        binding.videoView.initVideoView(
            playerEngine = engine as PlayerEngine,
            playerInitOption = PlayerInitOption(
                activity = activity,
                contentType = PlayerContentType.VOD,
                enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.vodAdsEnabled ?: false,
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                playerEngineListener = object: PlayerEngineListener {
                    // Shows or hides a temporary black cover. When the real block view is already
                    // up, it is left alone so a block message is not hidden behind the cover.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (!visible) {
                            _binding?.videoView?.tempBlockBlackView(false)
                        } else {
                            // keep the real block view untouched when it is already showing
                            if (_binding?.videoView?.blockView()?.isShowing == true) return
                            _binding?.videoView?.tempBlockBlackView(true)
                        }
                    }

                    // Skips events once the fragment is detached, because binding is used without
                    // a null check below.
                    override fun onPlayerStateChanged(old: PlayerState, new: PlayerState) {
                        if (!isAdded) return
                        Timber.v("PlayerEvent: State from ${old.name} TO ${new.name}")
                        binding.playerControls.setPlayerState(new)
                        when (new) {
                            PlayerState.LOADING, PlayerState.BUFFERING-> {
                                binding.videoView.loading(true)
                            }
                            PlayerState.READY -> {
                                binding.videoView.loading(false)
                                binding.videoView.videoView(true)
                                binding.videoView.hideBlockView()
                                binding.playerControls.onPlayPauseChanged(true)
                            }
                            // Positions are in milliseconds and become seconds. The -1 fallback
                            // for a missing engine fails the positive check, so nothing is sent.
                            // This final report bypasses the one-minute throttle. It then offers
                            // the next episode through the overlay, or shows the controls when
                            // this is the last one.
                            PlayerState.END -> {
                                val duration = this@MediaPlayerFragment.engine?.duration()?: -1
                                val position = this@MediaPlayerFragment.engine?.currentPosition() ?: -1
                                val videoModel = videoModel()
                                val positionSec = position / 1_000L
                                val durationSec = duration / 1_000L
                                if (positionSec > 0 && durationSec > 0 && videoModel != null) {
                                    mediaViewModel?.videoProgressUpdate(videoModel.id.toString(), positionSec, durationSec)
                                }
                                _binding?.playerControls?.onPlayPauseChanged(false)
                                val next = nextEpisode
                                if (next != null) {
                                    _binding?.autoPlayOverlay?.show(
                                        AutoPlayMedia(
                                            label = getString(R.string.media_controller_episode_next),
                                            title = next.title,
                                            subtitle = next.episode?.let { getString(R.string.media_controller_episode, it.toString()) },
                                            iconUrl = next.stillPath?.let { videoStorageUrl(it) }
                                        )
                                    )
                                } else {
                                    _binding?.playerControls?.show()
                                }
                            }
                            else -> {}
                        }
                    }
                },
                onPlayerErrorListener = MediaPlayerErrorListener(binding.videoView)
            )
        )

        // player controller event callback interface
        binding.playerControls.setMediaController(object : MediaControllerListener {
            // ifEmpty turns an empty track list into null after a notification, and showTracks
            // then opens no dialog. The selected index maps straight back into tracks because
            // options are built in list order.
            override fun mediaAudioTrackPressed(engine: PlayerEngine) {
                binding.playerControls.hide()
                val tracks = engine.audioTracks()
                val formatted = tracks.map { it.name.orEmpty() }.ifEmpty {
                    parentActivity()?.showNotification(getString(R.string.player_audio_tracks_not_found))
                    null
                }
                showTracks(getString(R.string.player_audio_tracks), formatted) {
                    engine.selectAudioTrack(tracks[it])
                }
            }

            // Same flow as audio: no tracks gives a notification and no dialog; otherwise the
            // chosen index selects from the same list.
            override fun mediaSubTitlePressed(engine: PlayerEngine) {
                binding.playerControls.hide()
                val tracks = engine.subtitleTracks()
                val formatted = tracks.map { it.name.orEmpty() }.ifEmpty {
                    parentActivity()?.showNotification(getString(R.string.player_subtitle_tracks_not_found))
                    null
                }
                showTracks(getString(R.string.player_subtitle_tracks), formatted) {
                    engine.selectSubtitleTrack(tracks[it])
                }
            }

            // Sends progress only for positive whole-second position and duration with a known
            // video, and at most once per progressUpdateIntervalMs through
            // shouldSendProgressUpdate.
            override fun controllerTimelineUpdate(position: Long, duration: Long) {
                super.controllerTimelineUpdate(position, duration)
                Timber.v("position ==> $position")
                val videoModel = videoModel()
                val positionSec = position / 1_000L
                val durationSec = duration / 1_000L
                if (positionSec > 0 && durationSec > 0 && videoModel != null) {
                    if (shouldSendProgressUpdate()) {
                        mediaViewModel?.videoProgressUpdate(videoModel.id.toString(), positionSec, durationSec)
                    }
                }
            }

            override fun onScalePressed() {
                super.onScalePressed()
                binding.videoView.setResizeMode(null)
            }
        })
    }

    override fun ecoModeEnter() {
        binding.videoView.pause()
    }

    override fun ecoModeExit() {
        binding.videoView.resume(false)
    }

    override fun fragmentFocusEnter() {

    }

    // Bind ViewModel Observables

    private fun setObservables() {
        // Mirrors model loading onto the player spinner; other states leave the view as is.
        mediaViewModel?.state?.observe(viewLifecycleOwner) { state ->
            when (state) {
                ModelState.LOADING -> binding.videoView.loading(true)
                ModelState.RESULTS -> binding.videoView.loading(false)
                else -> Unit
            }
        }

        // A subscription-expired error swaps in local title and message strings, and any other
        // error uses its own. The block message goes over the video view, and the controls are
        // then disabled so playback cannot be started behind it.
        mediaViewModel?.error?.observe(viewLifecycleOwner) {
            // handle block error here
            val title = (if (it.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code)
                getString(R.string.subscription_expire_title) else it.title)!!
            val message = (if (it.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code)
                getString(R.string.common_subscription_error) else it.message)!!
            context?.tvApplication()?.mediaNotSubscribe(_binding?.videoView, BlockMessage(
                appLogo = R.drawable.app_launch_icon,
                title = title,
                message = message)
            )
            _binding?.playerControls?.disable()
        }

        // The source is chosen as the first DASH, else the first HLS, else any first source. For
        // example, sources [mp4, hls, dash] give dash. Episode navigation is refreshed before
        // that, so it stays correct even when no source is found.
        mediaViewModel?.data?.observe(viewLifecycleOwner) {
            episodeList = it.episodes ?: emptyList()
            updateEpisodeNavigation(it.video)
            val content = it.video?.mediaSources?.find { source ->
                source.mimeType?.contains("dash+xml") == true
            } ?: it.video?.mediaSources?.find { source ->
                source.mimeType?.contains("vnd.apple.mpegurl") == true
            } ?: it.video?.mediaSources?.firstOrNull()
            if (content != null) {
                binding.playerControls.setMeta(
                    mapOf(
                        "title" to it.video?.title,
                        "sub_title" to it.video?.subTitle,
                        "episode" to it.video?.episode?.toString()
                    ).mapValues { meta -> meta.value.orEmpty() }
                )
                binding.playerControls.setPosterUrl(it.video?.stillPath?.let { stillPath ->
                    videoStorageUrl(stillPath) })
                val rating = it.video?.contentRating ?: 0
                // A missing rating counts as 0. When the profile is restricted for this rating,
                // playback goes on only after PIN verification succeeds through the lock layout.
                if (SharedManager.authProfileRestricted(rating)) {
                    // unlock screen UI (if needed only)
                    binding.lockLayout.showLock(PinMode.VERIFICATION) { _ ->
                        checkResume(it.video, content)
                    }
                } else {
                    checkResume(it.video, content)
                }
            } else {
                // No playable source: a 404 block covers the player and the controls are disabled.
                binding.videoView.showBlockView(BlockMessage(
                    title = "404",
                    message = getString(R.string.media_title_not_found),
                    screenOverlayColor = Color.BLACK
                ))
                _binding?.playerControls?.disable()
            }
        }
    }

    /**
     * resume_position is in seconds. For example, 125 gives positionMs 125000 and the text "02"
     * and "05" for the dialog. The dialog cannot be cancelled, so the user must choose: index 0
     * resumes at positionMs and any other index restarts from 0.
     */
    private fun checkResume(video: MediaVideo?, source: MediaSourceContent){
        val resume = video?.playback?.resume_position ?: 0L
        if (resume > 0L) {
            val durationSec = resume
            val positionMs = durationSec * 1000
            val timeMm = String.format("%02d", (positionMs / 1000) / 60)
            val timeSs = String.format("%02d", (positionMs / 1000) % 60)
            val confirmDialog = OptionDialogFragment()
            confirmDialog.setCancelable(false)
            val mutableList = arrayListOf(
                OptionListItem("1", getString(R.string.media_resume_action_yes)),
                OptionListItem("2", getString(R.string.media_resume_action_restart))
            )
            val playBundle = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", getString(R.string.media_resume_title))
                putString("message", getString(R.string.media_resume_title_summary, video?.title, timeMm, timeSs))
                putParcelableArrayList("options", mutableList)
            }
            confirmDialog.arguments = playBundle
            confirmDialog.setSelectionListener { index ->
                if (index == 0) {
                    loadVideo(video?.id?.toString(), source, positionMs)
                } else {
                    loadVideo(video?.id?.toString(), source)
                }
                confirmDialog.dismiss()
            }
            confirmDialog.show(childFragmentManager, "OptionDialog")
            return
        }
        loadVideo(video?.id?.toString(), source)
    }

    /**
     * A text/ source is a deeplink. It is signed and handed to the application instead of the
     * player, and the fragment leaves on the next onResume. A failure callback shows an error
     * block.
     */
    private fun loadVideo(id: String?, source: MediaSourceContent, from: Long = 0L) {
        if (source.mimeType?.startsWith("text/") == true) {
            isDeeplinkContent = true
            binding.videoView.loading(false)
            prepareMediaUrl(source.url) { signUrl ->
                context?.tvApplication()?.loadDeeplinkUrl(signUrl.url) {
                    binding.videoView.showBlockView(BlockMessage(
                        title = "Error",
                        message = getString(R.string.player_error_deeplink_failed),
                        screenOverlayColor = Color.BLACK
                    ))
                }
            }
            return
        }
        val mediaUrl: String?
        val manifestParams: Map<String, Any?>?
        currentMediaSource = source
        binding.playerControls.setPlayer(engine)
        // Picks a VOD ad from the pool with argument 3 and tags its placement "vod"; playback goes
        // on when none is selected.
        val adFilter = AdDeliveryManager.selectAd(AdDeliveryManager.videoAdPool(), 3)
            ?.apply { adPlacementCode = "vod" }
        mediaUrl = videoStorageUrl(source.url)
        // Null entries are dropped and the others turned into strings before they reach the media
        // item's properties.
        manifestParams = mapOf(
            "drm_content_id" to source.drmContentId,
            "scope" to "IPTV"
        )
        // Playback starts only when signing returns a non-null URL; otherwise the player stays as
        // it is.
        prepareMediaUrl(mediaUrl) {
            Timber.v("FinalUrl: ${it.url}")
            if (it.url != null) {
                binding.videoView.play(
                    SecureMediaItem(
                        url = it.url,
                        queryParams = it.params,
                        startPosition = from,
                        isLiveStream = false,
                        adDataModel = adFilter,
                        adSessionId = vodAdSessionId ?: AdDeliveryManager.screenSessionId(),
                        subTitles = currentMediaSource?.subTitles,
                        properties = manifestParams?.filterValues { value -> value != null }?.mapValues { entry -> entry.value.toString() },
                        drm =  source.drm
                    )
                )
            }
        }
    }

    /**
     * Signing is switched by an application property. When it is off, the URL is wrapped with
     * empty params and the callback runs at once on the calling thread.
     */
    private fun prepareMediaUrl(url: String, callback: SharedCallback<SignUrlResponse>){
        if (CasApplication.context.properties().mediaUrlSignature) {
            mediaViewModel?.mediaUrlSignature(url) { callback.onCallback(it) }
        } else {
            callback.onCallback(SignUrlResponse(url = url, params = emptyMap()))
        }
    }

    /**
     * With three episodes, current at index 0 gives no previous and next at index 1, and index 2
     * gives no next. A current id missing from the list (-1) clears both.
     */
    private fun updateEpisodeNavigation(currentVideo: MediaVideo?) {
        if (currentVideo == null) {
            return
        }
        val currentId = currentVideo.id
        val currentIndex = episodeList.indexOfFirst { it.id == currentId }
        previousEpisode = if (currentIndex > 0) episodeList[currentIndex - 1] else null
        nextEpisode = if (currentIndex >= 0 && currentIndex < episodeList.size - 1) episodeList[currentIndex + 1] else null

        // push adjacent media to chrome overlay cards.
        binding.playerControls.setAdjacentMedia(
            previous = previousEpisode?.let { episode -> toAdjacentMedia(episode, false) },
            next = nextEpisode?.let { episode -> toAdjacentMedia(episode, true) }
        )
        binding.playerControls.setOnAdjacentMediaClickListener(
            onPrevious = previousEpisode?.let { previous -> { playEpisode(previous) } },
            onNext = nextEpisode?.let { next -> { playEpisode(next) } }
        )
        // The lambda reads nextEpisode when clicked, which is why it asserts non-null there; a
        // null listener is passed when there is no next episode.
        binding.playerControls.setOnNextMediaClickListener(
            if (nextEpisode != null) { { playEpisode(nextEpisode!!) } } else null
        )
    }

    /**
     * Stops the current engine and asks the model for the new video id. The resulting data
     * emission then drives episode navigation, resume and loading through the usual observer path.
     */
    private fun playEpisode(video: MediaVideo) {
        binding.autoPlayOverlay.hide()
        binding.playerControls.hide()
        engine?.stop(true)
        mediaViewModel?.mediaPlayCallback(
            mapOf("video_id" to video.id.toString())
        )
    }

    /**
     * Builds the overlay card for a neighbour episode, with a label chosen by direction and an
     * optional episode line and still image.
     */
    private fun toAdjacentMedia(video: MediaVideo, next: Boolean): AdjacentMedia = AdjacentMedia(
        id = video.id.toString(),
        label = getString(
            if (next) R.string.media_controller_episode_next
            else R.string.player_previous_episode
        ),
        title = video.title,
        subtitle = video.episode?.let { getString(R.string.media_controller_episode, it.toString()) },
        iconUrl = video.stillPath?.let { videoStorageUrl(it) }
    )

    /**
     * A null list means there are no tracks and no dialog is shown. Option ids are list indices,
     * so the callback index matches the caller's track list.
     */
    private fun showTracks(title: String, tracks: List<String>?, callback: SharedCallback<Int>){
        if (tracks == null) return

        val audioTrackDialog = OptionDialogFragment()
        val mutableList = tracks.mapIndexed { index, track ->
            OptionListItem(index.toString(), track)
        }
        val bundle = Bundle().apply {
            putSerializable("type", OptionDialogType.CONFIRM)
            putString("title", title)
            putString("message", "")
            putParcelableArrayList("options", ArrayList(mutableList))
        }
        audioTrackDialog.arguments = bundle
        audioTrackDialog.setSelectionListener { selectedIndex ->
            callback.onCallback(selectedIndex)
            audioTrackDialog.dismiss()
        }
        audioTrackDialog.show(childFragmentManager, "OptionDialog")
    }

    /**
     * Returning after a deeplink hand-off triggers back at once to leave the player. Otherwise it
     * starts an ad screen session whose id feeds later loads, hides the navigation bar, takes
     * remote keys, resumes video and opens an analytics view.
     */
    override fun onResume() {
        super.onResume()
        if (isDeeplinkContent) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            AdDeliveryManager.startScreenSession(
                viewLifecycleOwner.lifecycleScope,
                3
            ) { _, sessionId -> vodAdSessionId = sessionId }
            parentActivity()?.hideNavigationBar()
            parentActivity()?.addRemoteKeyListener(this)
            binding.videoView.resume()
            Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Player")
        }
    }

    /**
     * Undoes onResume: it ends the ad session and its id, stops taking keys and pauses the video.
     */
    override fun onPause() {
        super.onPause()
        AdDeliveryManager.stopScreenSession()
        vodAdSessionId = null
        parentActivity()?.removeRemoteKeyListener(this)
        binding.videoView.pause()
    }

    /**
     * The posted seek-indicator hide is removed and the player stopped and released before
     * _binding is cleared, since binding throws afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.root.removeCallbacks(hideSeekIndicator)
        binding.videoView.stop(true)
        binding.playerControls.release()
        binding.videoView.destroy()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Throttle against wall-clock time. For example, sends at 0 s and 61 s pass, while a call at
     * 30 s returns false and leaves the timestamp unchanged.
     */
    private fun shouldSendProgressUpdate(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastProgressUpdateTime > progressUpdateIntervalMs) {
            lastProgressUpdateTime = currentTime
            return true
        }
        return false
    }


    /**
     * Returning false lets the key go on to other handlers; returning true consumes it. A showing
     * auto-play overlay swallows every key, and while a block view shows, no key opens the
     * controls or seeks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // BACK goes on to the back callback of setupUi.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false
        if (binding.autoPlayOverlay.isShowing()) return true
        // While the controls show, their buttons take the keys.
        if (binding.playerControls.isVisible) return false
        if (!binding.playerControls.isVisible && !binding.videoView.blockView().isShowing) {
            when (keyCode) {
                // These keys bring up the controls and are then consumed by the final return true.
                KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> binding.playerControls.show()
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left and right seek 30 seconds through the controls and flash the direction
                    // indicator.
                    binding.playerControls.seekBy(-30_000L)
                    showSeekIndicator(forward = false)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    binding.playerControls.seekBy(30_000L)
                    showSeekIndicator(forward = true)
                    return true
                }
                else -> Unit
            }
        }
        // Other keys are reported as handled.
        return true
    }
}
