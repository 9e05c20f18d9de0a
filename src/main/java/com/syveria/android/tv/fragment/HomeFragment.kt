/*
 * Builds the TV home screen from three parts: a vertical D-pad list, a preview video area and an
 * ad banner. The list's ConcatAdapter holds an optional pager header followed by one horizontal
 * adapter whose rows are built, by type, from the home view model's items. Highlighting a channel
 * stops the preview, shows a still and asks the channel view model for details. The channel
 * observer then either plays the live stream or keeps the still. onCreate creates the view models,
 * and onViewCreated creates the handler, player, list setup and observers in that order. onResume
 * and onPause pair up ads, the carousel, the CAS listener and video playback.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaProduction
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.MenuContentMeta
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.model.VideoClip
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.headers.PagerHeaderAdapter
import com.syveria.android.tv.adapter.holder.shared.AppSimpleListAdapter
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedImageListAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.api.models.HeaderModel
import com.syveria.android.tv.catchup.RecordingHomeAdapter
import com.syveria.android.tv.databinding.HomeFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.keycodeUpDPad
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.viewmodel.HomeDataViewModel
import com.syveria.android.tv.viewmodel.HomeDataViewModelParams
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import timber.log.Timber

/**
 * Registers itself as a CasOmsListener only between onResume and onPause. Its CAS callbacks just
 * forward to the inherited implementations.
 */
class HomeFragment : BaseFragment(), MediaDataItemListener, CasOmsListener {
    /**
     * Last row selected in the list; -1 means nothing has been selected yet. The selection
     * listener writes it, and setupRecyclerView restores it when the view is recreated.
     */
    private var selectedPosition = -1
    /**
     * Isolated view types keep the header adapter's view type ids apart from the horizontal
     * adapter's. This instance is replaced by a fresh one in onViewCreated.
     */
    private var concatAdapter: ConcatAdapter = ConcatAdapter(
        ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
    )
    /**
     * Its channel LiveData decides whether the preview plays a stream or shows a still; it is
     * filled by fetchChannelDetail calls made on channel highlight.
     */
    internal var channelViewModel: ChannelViewModel? = null
    private var homeViewModel: HomeDataViewModel? = null
    /**
     * Created on the main looper in onViewCreated and passed to the pager header. Its pending
     * callbacks are cleared in onDestroyView.
     */
    private var handler: Handler? = null

    /**
     * Inflated only once: onCreateView reuses it, and onDestroyView detaches the adapter but keeps
     * the binding, so later views reuse the same widgets.
     */
    var binding: HomeFragmentBinding? = null

    /**
     * Passed to the shared horizontal adapter that hosts every section row.
     */
    private val stateHolder = DpadStateHolder()
    /**
     * Id of the last highlighted channel as a string; a null channel stores the text "null"
     * because toString is called on a null id.
     */
    var currentChannelId: String? = null

    /**
     * True only when the OMS configuration carries a VOD API URL. setupRecyclerView uses it to
     * choose parent alignment and which rows get spacing.
     */
    fun hasHeader(): Boolean {
        return SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl != null
    }

    override fun hasNavigationBar(): Boolean {
        return true
    }

    /**
     * Drops the hot-reload flag first, so a redirect always ends with a focus request, unlike
     * fragmentFocusEnter.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Focus goes to the list unless the arguments still carry the hot-reload key. It is also
     * called after every items update, so freshly loaded rows take focus.
     */
    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    /**
     * Both view models are scoped to the fragment, not its view, so they outlive the view
     * recreation the reused binding allows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        channelViewModel =
            ViewModelProvider(
                this,
                ChannelViewModel.Factory(ChannelViewModelParams(null))
            )[ChannelViewModel::class.java]

        homeViewModel =
            ViewModelProvider(
                this,
                HomeDataViewModel.Factory(HomeDataViewModelParams(resources))
            )[HomeDataViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A second onCreateView reuses the existing binding instead of inflating again.
        if (binding == null) {
            binding = HomeFragmentBinding.inflate(inflater, container, false)
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        handler = Handler(Looper.getMainLooper())
        // Create a ConcatAdapter to host dynamically added adapters
        concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .build()
        )

        // The player must be initialised before the observers, because the channel observer calls
        // play on the video view.
        initQuickPlayer()

        // Decorations, alignment and the selection listener are set before initObservables
        // attaches the adapter on the first items emission.
        setupRecyclerView(binding?.recyclerView)
        initObservables()

        // While the ad banner is shown, a D-pad up press from the first item moves focus to the banner
        binding?.recyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            // Two steps are needed: an intercepted event while selection is at position 0,
            // subposition 0 only sets the FOCUS_OUT tag and lets the list handle it. A later
            // up-D-pad event while tagged moves focus to the banner and is consumed. Any event
            // elsewhere clears the tag. While the banner is hidden, the tag is left untouched and
            // nothing is consumed.
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (binding?.adBannerView?.visibility == View.VISIBLE) {
                    val tag = binding?.recyclerView?.tag?.toString()
                    if (tag == "FOCUS_OUT" && event.keycodeUpDPad()) {
                        binding?.recyclerView?.tag = null
                        Timber.v("FOCUS OUT ...!")
                        binding?.adBannerView?.bannerFocusRequest()
                        return true
                    } else if (binding?.recyclerView?.selectedPosition == 0 && binding?.recyclerView?.selectedSubPosition == 0) {
                        binding?.recyclerView?.tag = "FOCUS_OUT"
                    } else {
                        binding?.recyclerView?.tag = null
                    }
                }

                return false
            }
        })
    }

    private fun initObservables() {
        // An empty banner list hides the view and stops there, so no callback or session id is set
        // for it.
        homeViewModel?.banners?.observe(viewLifecycleOwner) { items ->
            if (items.isEmpty()) {
                binding?.adBannerView?.visibility = View.GONE
                return@observe
            }

            binding?.adBannerView?.focusOutListener = SharedCallback { onFocusOutListener() }
            // The home session id from the view model is passed along with the banner items.
            binding?.adBannerView?.setBanner(true, items, 0, homeViewModel?.homeSessionId?.value)
            binding?.adBannerView?.visibility = View.VISIBLE
        }

        // Add content adapters to the concat adapter
        val sharedHorizontalAdapter =
            SharedHorizontalAdapter(
                stateHolder,
                HorizontalListConfig(
                    false,
                    false,
                    animateFocusChanges = SharedManager.cache.animationEnable
                )
            )
        // Rows are added in a fixed order whatever the order in data: applications, channels,
        // media-studio, local-channels, media-collection, recordings. For example, data of
        // [collection, channels, applications] gives rows applications, channels, collection. The
        // header, when present, is a separate adapter added before the horizontal one.
        homeViewModel?.items?.observe(viewLifecycleOwner) { data ->

            val homeMediaHeaderDisabled = SharedManager.local.properties.containsKey("homeMediaHeaderDisabled")
            // Only the presence of this key matters; any value disables the header.
            if (!homeMediaHeaderDisabled) {
                // Only the first media-header entry is used; any others are ignored.
                val mediaHeaderItem = data.firstOrNull { it.type == "media-header" }
                mediaHeaderItem?.let {
                    val adapter = PagerHeaderAdapter(
                        handler = handler,
                        listener = this@HomeFragment
                    ).apply {
                        // The primary action plays the item; the secondary one opens its detail
                        // screen with both the id and the parcelable item.
                        setPrimaryCallback { item -> onMediaPlay(item) }
                        setSecondaryCallback { item ->
                            findNavController().navigate(
                                R.id.nav_movie_detail,
                                Bundle().apply {
                                    putString("media_id", item.id.toString())
                                    putParcelable("media", item)
                                }
                            )
                        }
                        // Focusing a header item stops the preview and shows its image both as the
                        // video-area still and as the page backdrop.
                        setFocusItem { item ->
                            binding?.videoView?.stop(true)
                            setHighlight(item.imageUrl?.videoStorageUrl())
                            binding?.imageBackdrop?.backdropImageView(item.imageUrl)
                        }
                        // The header list is set only when every element is a HeaderModel; an
                        // empty list also passes the all check and is set as an empty header.
                        val headerMovie = it.data.takeIf { list -> list.all { model -> model is HeaderModel } }
                        headerMovie?.let { setHeaderMovie(it as List<HeaderModel>) }
                    }
                    concatAdapter.addAdapter(adapter)
                }
            }

            val sections = arrayListOf<SharedListModel>()
            // find takes only the first applications entry, so at most one application row exists,
            // while channel, studio, collection and recording entries each make a row.
            val mediaApplicationsItem = data.find { it.type == "applications" }
            val mediaAppSection = mediaApplicationsItem?.let { applicationItem ->
                val applicationList =
                    applicationItem.data.map {
                        // Elements that are not MenuContentModel still produce an item, with id -1
                        // and an empty name. Missing app link and download URL become empty
                        // strings.
                        val oms = it as? MenuContentModel
                        MenuContentModel(
                            id = oms?.id ?: -1,
                            name = oms?.name ?: "",
                            icon = oms?.icon,
                            meta = MenuContentMeta(
                                androidAppLink = oms?.meta?.androidAppLink ?: "",
                                appDownloadUrl = oms?.meta?.appDownloadUrl ?: ""
                            ),
                            type = oms?.type ?: "",
                            url = oms?.url,
                            fallbackUrl = oms?.fallbackUrl
                        )
                    }
                val applicationAdapter = AppSimpleListAdapter(object : SharedCallback<MenuContentModel> {
                    override fun onCallback(item: MenuContentModel) {
                        // This is null when there is no app link or no context. The follow-up URLs
                        // are loaded only when the app is not there to launch.
                        val hasAppLaunched = item.meta?.androidAppLink?.let { context?.launchApplication(it) }
                        // After a failed launch, a non-empty download URL is loaded before the
                        // fallback URL is considered. When both are empty, nothing happens.
                        if (hasAppLaunched == false) {
                            if (item.meta?.appDownloadUrl.isNullOrEmpty()) {
                                if (!item.fallbackUrl.isNullOrEmpty()) {
                                    Timber.v("fallback: ${item.fallbackUrl}")
                                    context?.tvApplication()?.loadDeeplinkUrl(item.fallbackUrl)
                                }
                            } else {
                                context?.tvApplication()?.loadDeeplinkUrl(item.meta?.appDownloadUrl)
                            }
                        }
                    }
                }).apply {
                    replaceList(applicationList)
                    // Focusing an app shows its OMS icon as the preview still.
                    setItemFocusListener {
                        setHighlight(it.icon?.omsStorageUrl())
                    }
                }
                SharedListModel(
                    type = "application",
                    title = applicationItem.title,
                    bindingAdapter = applicationAdapter
                )
            }
            mediaAppSection?.let { sections.add(it) }
            // Each channels entry becomes its own row, sharing one listener shape.
            val channelSection = data.filter { it.type == "channels" }.map { it ->
                SharedListModel(
                    type = "channel",
                    title = it.title,
                    bindingAdapter = ChannelListAdapter(object : ChannelListListener {
                        override fun onChannelPressed(channel: EpgChannel) {
                            // Records an analytics event with the channel name, or an empty name,
                            // before navigating.
                            Countly.sharedInstance()?.events()?.recordEvent(
                                "Channel Pressed",
                                mapOf(
                                    "name" to (channel.channelName ?: ""),
                                    "location" to "Home"
                                )
                            )
                            val bundle = Bundle().apply {
                                // A favorites row is recognised only by its title matching the
                                // localized favorites string. Any other row passes the channel's
                                // first category id instead.
                                if (it.title == getString(com.syveria.resources.R.string.home_favorites_channels)) {
                                    putBoolean("isFavorites", true)
                                } else {
                                    putLong("category_id", channel.firstCategory())
                                }
                            }
                            openChannelPlay(channel, bundle)
                        }

                        // Highlighting clears the preview and shows the channel icon at once. The
                        // fetched detail then reaches the channel observer, which may start
                        // playback. A null channel leaves the still and fetches nothing.
                        override fun onChannelHighlighted(channel: EpgChannel?) {
                            currentChannelId = channel?.id.toString()
                            setHighlight(channel?.channelIcon()?.omsStorageUrl())
                            parentActivity()?.onEpgChannelChanged(channel)
                            binding?.videoView?.stop(true)
                            if (channel != null) {
                                binding?.videoView?.hideBlockView()
                                channelViewModel?.fetchChannelDetail(channel.id.toString())
                            }
                        }

                        // Reaching the end of a channel row only logs; no further channels are
                        // requested.
                        override fun onLoadMore() {
                            Timber.v("Load more channels")
                        }
                    }).apply {
                        // The cast checks only that data is a List; any other value gives an empty
                        // row.
                        replaceList((it.data as? List<EpgChannel>) ?: emptyList())
                    }
                )
            }
            if (channelSection.isNotEmpty()) {
                sections.addAll(channelSection)
            }
            // Pressing a studio opens the movie list, using the studio name as both title and
            // category name.
            val studioSection = data.filter { it.type == "media-studio" }.map {
                SharedListModel(
                    type = "media-studio",
                    title = it.title,
                    bindingAdapter = SharedImageListAdapter((it.data as? List<MediaProduction>) ?: emptyList(), object : SharedCallback<MediaProduction> {
                        override fun onCallback(item: MediaProduction) {
                            findNavController().navigate(
                                R.id.nav_movie_list,
                                Bundle().apply {
                                    putString("title", item.name)
                                    putString("category_name", item.name)
                                }
                            )
                        }
                    })
                )
            }
            if (studioSection.isNotEmpty()) {
                sections.addAll(studioSection)
            }
            // Behaves like the channel rows, but pressing a channel skips the analytics event and
            // opens it without the favorites or category bundle.
            val channelLocalSection = data.filter { it.type == "local-channels" }.map {
                SharedListModel(
                    type = "local-channels",
                    title = it.title,
                    bindingAdapter = ChannelListAdapter(object : ChannelListListener {
                        override fun onChannelPressed(channel: EpgChannel) {
                            openChannelPlay(channel)
                        }

                        override fun onChannelHighlighted(channel: EpgChannel?) {
                            currentChannelId = channel?.id.toString()
                            setHighlight(channel?.channelIcon()?.omsStorageUrl())
                            parentActivity()?.onEpgChannelChanged(channel)
                            binding?.videoView?.stop(true)
                            if (channel != null) {
                                binding?.videoView?.hideBlockView()
                                channelViewModel?.fetchChannelDetail(channel.id.toString())
                            }
                        }

                        override fun onLoadMore() {
                            Timber.v("Load more channels")
                        }
                    }).apply {
                        replaceList((it.data as? List<EpgChannel>) ?: emptyList())
                    }
                )
            }
            if (channelLocalSection.isNotEmpty()) {
                sections.addAll(channelLocalSection)
            }
            // Collections with no data are dropped before mapping. Every remaining row is marked
            // hasMore, but the load-more navigation is wired only when filterBy is set.
            val movieSection = data.filter { it.type == "media-collection" && it.data.isNotEmpty() }.map { category ->
                SharedListModel(
                    type = "movie",
                    title = category.title,
                    bindingAdapter = MediaBackdropListAdapter(object : SharedCallback<MediaDataModel> {
                        override fun onCallback(item: MediaDataModel) {
                            onMovieClick(item)
                        }
                    }).apply {
                        replaceList((category.data as? List<MediaDataModel>) ?: emptyList())
                        // Null focused items are ignored; others stop the preview and show their
                        // backdrop.
                        setItemFocusListener { item ->
                            item?.also { onMediaHighlighted(it) }
                        }
                        category.filterBy?.let {
                            setLoadMoreItemListener {
                                findNavController().navigate(
                                    R.id.nav_movie_list,
                                    Bundle().apply {
                                        putString("title", category.title)
                                        putString("filter_by", category.filterBy)
                                    }
                                )
                            }
                        }
                    },
                    hasMore = true
                )
            }
            if (movieSection.isNotEmpty()) {
                sections.addAll(movieSection)
            }
            // Pressing a recording opens the recording player with the recording itself as a
            // parcelable.
            val recordingSection = data.filter { it.type == "recordings" }.map {
                SharedListModel(
                    type = "recordings",
                    title = it.title,
                    bindingAdapter = RecordingHomeAdapter(object : SharedCallback<EpgProgrammeRecording> {
                        override fun onCallback(item: EpgProgrammeRecording) {
                            findNavController().navigate(
                                R.id.nav_recording_player,
                                Bundle().apply {
                                    putParcelable("recording", item)
                                }
                            )
                        }
                    }).apply {
                        replaceList((it.data as? List<EpgProgrammeRecording>) ?: emptyList())
                    }
                )
            }
            if (recordingSection.isNotEmpty()) {
                sections.addAll(recordingSection)
            }
            // All sections replace the horizontal adapter's rows in one call on every emission.
            sharedHorizontalAdapter.replaceList(sections)

            concatAdapter.addAdapter(sharedHorizontalAdapter)
            // Set the concat adapter to the recycler view
            binding?.recyclerView?.adapter = concatAdapter
            // Focus is requested once rows exist, unless the hot-reload flag is set.
            performFocusRequest()
        }
        // The preview is stopped before every decision, so a channel that cannot be played never
        // keeps an earlier stream running.
        channelViewModel?.channel?.observe(viewLifecycleOwner) {
            binding?.videoView?.stop(true)
            it?.data?.let { channel ->
                val authProfile = channel.contentRating ?: 0
                // A missing content rating is treated as 0 when checking the profile restriction.
                val isProfileAutoPlayRestricted = SharedManager.authProfileRestricted(authProfile)
                val url = channel.channelPlayUrl()
                // Live playback needs four things: a play URL, an unrestricted profile, and
                // neither UDP nor udpxy encryption turned on. Otherwise the channel icon is shown
                // as a still.
                if (url != null && !isProfileAutoPlayRestricted && !SharedManager.udpEncryption() && !SharedManager.udpxyEncryption()) {
                    binding?.videoView?.hideBlockView()
                    binding?.videoView?.loading(true)
                    // DRM metadata entries with null values are removed, so the properties map
                    // holds only non-null strings. The DRM licence token comes from the response,
                    // not from the channel.
                    binding?.videoView?.play(
                        SecureMediaItem(
                            url = url,
                            isLiveStream = true,
                            properties = channel.channelDrmMetaMap().filterValues { it != null }.mapValues { it.value!! },
                            drmToken = it.drmLicenseToken
                        )
                    )
                } else {
                    val previewUrl = channel.channelIcon()
                    setHighlight(previewUrl?.videoStorageUrl())
                }
            }
        }
    }

    /**
     * A highlighted media item stops the preview and uses its backdrop path as the still.
     */
    override fun onMediaHighlighted(media: MediaDataModel) {
        binding?.videoView?.stop(true)
        val previewUrl = media.backdropPath
        setHighlight(previewUrl?.videoStorageUrl())
    }

    /**
     * Shows the block view with a black background and the given image behind it. A null URL
     * leaves only the black block.
     */
    fun setHighlight(previewUrl: String?) {
        binding?.videoView?.apply {
            showBlockView(
                BlockMessage(
                    gravity = Gravity.CENTER,
                    backgroundColor = Color.BLACK,
                    drawableBackground = previewUrl
                )
            )
        }
    }

    /**
     * Items with a video go straight to the player by video id; the rest open the detail screen
     * with the id and the parcelable item.
     */
    override fun onMovieClick(media: MediaDataModel) {
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Detail Pressed",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "Home"
            )
        )
        if (media.video != null) {
            findNavController().navigate(
                R.id.nav_movie_player,
                Bundle().apply { putString("video_id", media.video?.id.toString()) }
            )
        } else {
            findNavController().navigate(
                R.id.nav_movie_detail,
                Bundle().apply {
                    putString("media_id", media.id.toString())
                    putParcelable("media", media)
                }
            )
        }
    }

    /**
     * Passes media_id to the player, where onMovieClick and onMoviePlay pass video_id.
     */
    override fun onMediaPlay(media: MediaDataModel) {
        super.onMediaPlay(media)
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "Home"
            )
        )
        findNavController().navigate(
            R.id.nav_movie_player,
            Bundle().apply { putString("media_id", media.id.toString()) }
        )
    }

    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (video.title ?: ""),
                "location" to "Home"
            )
        )
        findNavController().navigate(
            R.id.nav_movie_player,
            Bundle().apply { putString("video_id", video.id.toString()) }
        )
    }

    /**
     * These CAS callbacks add nothing and only call the inherited implementations.
     */
    override fun onCasOmsSubscriptionRefresh() {
        super.onCasOmsSubscriptionRefresh()
    }

    override fun onCasMessageReceived(type: String, payload: JsonObject) {
        super.onCasMessageReceived(type, payload)
    }

    override fun onCasPaymentReceived() {
        super.onCasPaymentReceived()
    }

    /**
     * Every step here is undone in onPause: ads and carousel resume, the CAS listener is added and
     * video resumes. The analytics view is started as an auto-stopped view.
     */
    override fun onResume() {
        super.onResume()
        homeViewModel?.resumeHomeAds()
        binding?.adBannerView?.resumeCarousel()
        context?.tvApplication()?.addCasOmsListener(this)
        binding?.videoView?.resume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home")
    }

    /**
     * Mirrors onResume, so the CAS listener is registered only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        homeViewModel?.pauseHomeAds()
        binding?.adBannerView?.pauseCarousel()
        context?.tvApplication()?.removeCasOmsListener(this)
        binding?.videoView?.pause()
    }

    /**
     * Eco mode stops the preview with false, while highlight changes stop it with true.
     * ecoModeExit resumes it with true.
     */
    override fun ecoModeEnter() {
        binding?.videoView?.stop(false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(true)
    }

    /**
     * Pending handler callbacks are dropped and the adapter is detached because the binding, and
     * with it the list, outlives this view. The player is destroyed here and recreated by
     * initQuickPlayer on the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler?.removeCallbacksAndMessages(null)
        binding?.recyclerView?.adapter = null
        binding?.videoView?.destroy()
    }

    /**
     * Sets up the preview player for channel content, taking aspect ratio, audio language and
     * subtitle language from stored settings.
     */
    private fun initQuickPlayer() {
        val engine = SharedManager.preparePlayerEngine(requireContext())
        binding?.videoView?.apply {
            initVideoView(
                engine,
                PlayerInitOption(
                    activity,
                    PlayerContentType.CHANNEL,
                    false,
                    false,
                    aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                    preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                    preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                    playerEngineListener = object : PlayerEngineListener {
                        override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                            // On READY the video surface is shown. The block view is hidden here
                            // only when the channel configuration enables the playback error
                            // drawable.
                            if (newState == PlayerState.READY) {
                                binding?.videoView?.videoView(true)
                                if (SharedManager.local.channelConfiguration.usePlaybackErrorDrawable) {
                                    binding?.videoView?.hideBlockView()
                                }
                            }
                        }

                        // Block updates from the engine show a plain black block, without the
                        // preview image setHighlight adds.
                        override fun onPlayerBlockViewUpdate(visible: Boolean) {
                            if (visible) {
                                binding?.videoView?.showBlockView(BlockMessage(backgroundColor = Color.BLACK))
                            } else {
                                binding?.videoView?.hideBlockView()
                            }
                        }

                        // Decoder reports are accepted and ignored.
                        override fun logDecoders(mimeType: String, codec: String) {
                        }
                    }
                )
            )
        }
        // Playback has not started yet, so the loading indicator is turned off right after init.
        binding?.videoView?.loading(false)
    }

    /**
     * These overrides call the MediaDataItemListener implementations explicitly by naming that
     * interface in super.
     */
    override fun onGenreClick(genre: MediaGenre) {
        super<MediaDataItemListener>.onGenreClick(genre)
    }

    override fun purchase(media: MediaDataModel) {
        super<MediaDataItemListener>.purchase(media)
    }

    override fun onMediaFavorite(media: MediaDataModel) {
        super<MediaDataItemListener>.onMediaFavorite(media)
    }

    override fun onMediaTrailerClick(clip: VideoClip) {
        super<MediaDataItemListener>.onMediaTrailerClick(clip)
    }

    override fun loadMore() {
        super<MediaDataItemListener>.loadMore()
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            // The binding is reused, so the decorations and selection listeners of an earlier view
            // are removed first.
            while (itemDecorationCount > 0) removeItemDecorationAt(0)
            clearOnViewHolderSelectedListeners()
            setItemPrefetchEnabled(true)
            // Without a header, parent alignment is set to edge NONE.
            if (!hasHeader()) setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
            val horizontalSpacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)
            val spacingDecoration = DpadLinearSpacingDecoration.create(horizontalSpacing)
            // With a header, the first spacing decoration skips position 0, so the header row gets
            // only the second decoration below. Without a header, every row gets this spacing.
            spacingDecoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    if (hasHeader()) return viewHolder.absoluteAdapterPosition > 0
                    return true
                }
            })
            addItemDecoration(spacingDecoration)
            if (hasHeader()) {
                val verticalSpacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)
                // Uses the same dimension as the horizontal spacing, applied only to the item at
                // position 0.
                val spacingDecoration = DpadLinearSpacingDecoration.create(verticalSpacing, 0)
                // Spacing for the header row
                spacingDecoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        return viewHolder.absoluteAdapterPosition == 0
                    }
                })
                addItemDecoration(spacingDecoration)
            }

            // A selection saved from an earlier view is restored before the new selection listener
            // is attached.
            if (this@HomeFragment.selectedPosition != -1) {
                setSelectedPosition(this@HomeFragment.selectedPosition)
            }

            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // Stores the row for restoring later and tells the backdrop whether selection
                    // has left the first row.
                    this@HomeFragment.selectedPosition = position
                    binding?.imageBackdrop?.let { toggleBackdropImageView(it, position != 0) }
                }
            })
        }
    }
}
