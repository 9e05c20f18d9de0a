/*
 * Shows a TV home screen of channel rows above a preview player that plays whichever channel is
 * highlighted. Sections from the view model become one horizontal channel adapter per row.
 * Highlighting a channel records its id, stops playback and may request channel detail. The detail
 * reply is checked against that id, decrypted through the application and played from a coroutine
 * job. `currentChannelId` and `channelPlayJob` together keep late replies or late decryptions from
 * starting an old channel. The CAS/OMS listener is registered only between `onResume` and
 * `onPause`, and `onDestroyView` cancels any pending start before destroying the player.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.extentions.loadResource
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.HomeChannelFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.viewmodel.ChannelHomeViewModel
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import timber.log.Timber

class HomeChannelFragment : BaseFragment(), CasOmsListener {

    /**
     * Not cleared in `onDestroyView`, so a recreated view reuses the same inflated layout through
     * `onCreateView`.
     */
    var binding: HomeChannelFragmentBinding? = null

    private val viewModel by viewModels<ChannelHomeViewModel>()

    /**
     * Index of the last selected row, restored when the view is rebuilt; `NO_POSITION` means no
     * row has been selected yet.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    private val stateHolder = DpadStateHolder()

    /**
     * Id of the highlighted channel as a string, or null when nothing is highlighted; detail
     * replies and decryption callbacks for any other id are ignored.
     */
    private var currentChannelId: String? = null

    /**
     * Pending playback start; a new highlight or destruction of the view cancels it.
     */
    var channelPlayJob: Job? = null

    /**
     * The hot reload flag is removed first, so a redirect always reaches the focus request, unlike
     * `fragmentFocusEnter`.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Focus is skipped while the arguments contain the `NAVIGATION_HOT_RELOAD` key; only the key's
     * presence is checked, not its value.
     */
    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true) {
            return
        }
        binding?.recyclerView?.requestFocus()
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An existing binding is returned again, so views and listeners set on it earlier survive
        // view recreation.
        this.binding = binding ?: HomeChannelFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With program info on, the programme panel starts invisible and keeps its space until a
        // current programme is found; without it, the panel and the banner are removed from the
        // layout.
        val hasProgramInfo = hasProgramInfoEnabled()

        if (hasProgramInfo) {
            binding?.channelProgramInfo?.isInvisible = true
        } else {
            binding?.adBannerView?.isGone = true
            binding?.channelProgramInfo?.isGone = true
        }

        setupRecyclerView(binding?.recyclerView)
        initQuickPlayer()
        initObservables()

        // The guide is loaded only here, and `onChannelModelFocused` reads it only when the same
        // flag is on.
        if (hasProgramInfoEnabled()) {
            SharedManager.loadProgrammeGuide()
        }

        // Runs in the fragment's scope, not the view's, so the refresh ten seconds later also
        // happens if only the view was destroyed meanwhile.
        lifecycleScope.launch {
            delay(10000.milliseconds)
            SharedManager.refreshCasChannelData()
        }
    }

    /**
     * Builds the preview player once per view, using the aspect ratio, audio and subtitle
     * languages stored in preferences and the configured watermark.
     */
    private fun initQuickPlayer() {
        val context = this.requireContext()
        val playerEngine = SharedManager.preparePlayerEngine(context)

        binding?.videoView?.initVideoView(
            playerEngine = playerEngine,
            playerInitOption = PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerEngineListener = object : PlayerEngineListener {
                    override fun onPlayerStateChanged(
                        oldState: PlayerState,
                        newState: PlayerState
                    ) {
                        // Only the READY state reveals the video surface; the block view is hidden
                        // here only when the configuration sets `usePlaybackErrorDrawable`.
                        if (newState == PlayerState.READY) {
                            binding?.videoView?.videoView(true)
                            if (SharedManager.local.channelConfiguration.usePlaybackErrorDrawable) {
                                binding?.videoView?.hideBlockView()
                            }
                        }
                    }

                    // Engine-driven block view: a plain black cover with no image or text.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (visible) {
                            binding?.videoView?.showBlockView(
                                BlockMessage(backgroundColor = Color.BLACK)
                            )
                        } else {
                            binding?.videoView?.hideBlockView()
                        }
                    }

                    // Decoder details are not logged on this screen
                    override fun logDecoders(mimeType: String, codec: String) {
                    }
                },
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark()
            )
        )
        // No spinner is shown until a channel actually starts playing.
        binding?.videoView?.loading(false)
    }

    private fun initObservables() {
        viewModel.banners.observe(viewLifecycleOwner) {
            // When program info is enabled, banner updates are ignored entirely, so the banner
            // keeps whatever state the layout gives it.
            if (hasProgramInfoEnabled()) {
                return@observe
            }
            if (it.isEmpty()) {
                binding?.adBannerView?.isGone = true
            } else {
                binding?.adBannerView?.isVisible = true
                // Banners are shown starting at index 0 and tagged with the current home ad
                // session id.
                binding?.adBannerView?.setBanner(true, it, 0, AdDeliveryManager.homeSessionId())
            }
        }
        viewModel.sections.observe(viewLifecycleOwner) {
            loadChannelSections(it)
        }
        viewModel.channelDataModel.observe(viewLifecycleOwner) {
            // A reply for a channel that is no longer highlighted is dropped.
            if (it?.data?.let { data -> data.id.toString() != currentChannelId } == true) return@observe
            // Playback of the previous channel stops before the other checks, so null data, missing
            // data or a blocked channel leaves no stale stream running.
            binding?.videoView?.stop(true)
            // Reached only after playback was stopped, so a null reply leaves the player stopped.
            if (it == null) return@observe
            val channel = it.data ?: return@observe
            // A missing rating counts as 0 for the profile restriction check.
            val contentRating = channel.contentRating ?: 0
            val isContentBlock = SharedManager.authProfileRestricted(contentRating)
            val streamUrl = channel.channelPlayUrl()

            // A channel with no play URL, or one restricted for the profile, gets a centred block
            // view with its icon on black instead of playback.
            if (streamUrl == null || isContentBlock) {
                binding?.videoView?.showBlockView(
                    BlockMessage(
                        appearance = Gravity.CENTER,
                        backgroundColor = Color.BLACK,
                        image = channel.channelIcon()
                    )
                )
            } else {
                // The stream URL is handed to the application for decryption with the current
                // engine type; playback continues only from `onDecrypted`.
                context?.tvApplication()?.startChannelDecrypt(
                    engineType = SharedManager.playerType(),
                    streamUrl,
                    object : NativeCallback {
                        override fun onDecrypted(url: String, isUdpEncrypted: Boolean) {
                            // A decryption that ends after the highlight moved on starts nothing.
                            if (channel.id.toString() != currentChannelId) return
                            // The job is stored so that the next highlight or the destruction of
                            // the view can cancel a start that is still waiting.
                            channelPlayJob = lifecycleScope.launch {
                                // UDP encrypted streams need a short delay before playback starts
                                if (isUdpEncrypted) {
                                    delay(2000.milliseconds)
                                }
                                // The DRM token comes from the reply object, not the channel;
                                // null-valued metadata entries are filtered out first, so the
                                // non-null assertion in the following map cannot fail.
                                binding?.videoView?.loading(true)
                                binding?.videoView?.play(
                                    SecureMediaItem(
                                        url = url,
                                        drmToken = it.drmLicenseToken,
                                        properties = channel.channelDrmMetaMap().filterValues { it != null }.mapValues { it.value!! },
                                        isUdpEncrypted = isUdpEncrypted
                                    )
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    private fun loadChannelSections(sections: List<ListModel>) {
        // An empty section list shows the empty-state header instead of rows and requests no
        // focus.
        if (sections.isEmpty()) {
            val emptyHeaderAdapter = EmptyHeaderAdapter(
                state = EmptyStateData(
                    title = getString(R.string.home_channel_empty),
                    message = getString(R.string.home_channel_empty_summary)
                )
            )
            binding?.recyclerView?.adapter = emptyHeaderAdapter
            return
        }
        // The shared `stateHolder` is passed to every rebuilt adapter, so row state outlives a new
        // section list.
        val adapter = SharedHorizontalAdapter(
            stateHolder,
            HorizontalListConfig(
                focusOutListener = this,
                animateFocusChanges = SharedManager.cache.animationEnable,
                parentLayoutId = com.syveria.android.tv.R.layout.horizontal_adapter_channels
            )
        )
        // Each section becomes a channel row; data that is not a list yields an empty row.
        val pagingSections = sections.map { section ->
            SharedListModel(
                type = "channel",
                title = section.title,
                bindingAdapter = ChannelListAdapter(
                    object : ChannelListListener {
                        override fun onChannelPressed(channel: EpgChannel) {
                            val args = Bundle()
                            // The category id is added only for numeric tags: tag "12" gives 12L,
                            // tag "news" or no tag adds nothing.
                            section.tag?.toLongOrNull()?.let { args.putLong("category_id", it) }
                            openChannelPlay(channel, args)
                        }

                        override fun onChannelHighlighted(channel: EpgChannel?) {
                            // Every highlight change, including a null highlight, goes through
                            // `onChannelModelFocused`.
                            onChannelModelFocused(channel)
                        }

                        override fun onLoadMore() {
                            Timber.v("Load more channels")
                            // Numeric tags are passed as `category_id`,
                            // otherwise the tag and title are passed
                            findNavController().navigate(
                                com.syveria.android.tv.R.id.channel_collection_fragment,
                                Bundle().apply {
                                    val id = section.tag?.toLongOrNull()
                                    if (id != null) {
                                        putLong("category_id", id)
                                    } else {
                                        // A null tag also takes this branch, putting a null tag
                                        // together with the title.
                                        putString("tag", section.tag)
                                        putString("title", section.title)
                                    }
                                }
                            )
                        }
                    },
                    section.hasShowMore
                ).apply { replaceList((section.data as? List<EpgChannel>) ?: listOf()) }
            )
        }
        // Rows are filled before the adapter is attached, and focus is then requested unless a hot
        // reload flag is present.
        adapter.replaceList(pagingSections)
        binding?.recyclerView?.adapter = adapter
        performFocusRequest()
    }

    /**
     * Re-validates the subscription of the highlighted channel; when nothing is highlighted there
     * is nothing to check.
     */
    override fun onCasOmsSubscriptionRefresh() {
        currentChannelId?.let {
            viewModel.validateSubscription(it)
        }
    }

    /**
     * Ads, carousel and video are paused, and CAS/OMS notifications stop until `onResume`
     * registers the listener again.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pauseHomeAds()
        binding?.adBannerView?.pauseCarousel()
        context?.tvApplication()?.removeCasOmsListener(this)
        binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeHomeAds()
        binding?.adBannerView?.resumeCarousel()
        context?.tvApplication()?.addCasOmsListener(this)
        binding?.videoView?.resume()
        // A "TV" analytics view is started on every resume.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("TV")
    }

    /**
     * Eco mode stops playback instead of pausing it, and leaving eco mode resumes the player.
     */
    override fun ecoModeEnter() {
        binding?.videoView?.stop(false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending start is cancelled, so it cannot play on the destroyed player.
        channelPlayJob?.cancel()
        // Only the player is released here; the binding stays for reuse.
        binding?.videoView?.destroy()
    }

    private fun onChannelModelFocused(channel: EpgChannel?) {
        // The id is recorded first, so replies and decryptions still running for the previous
        // channel fail the id checks; a null channel clears it and drops them all.
        currentChannelId = channel?.id?.toString()
        channelPlayJob?.cancel()
        parentActivity()?.onEpgChannelChanged(channel)

        // this is to clean current playback
        binding?.videoView?.stop(true)
        binding?.videoView?.hideBlockView()

        if (channel == null) return
        // Channel detail is requested here only when player encryption is off.
        if (!SharedManager.isPlayerEncryption()) {
            viewModel.fetchChannelDetail(channel.id.toString())
        }
        if (!hasProgramInfoEnabled()) return
        // The current programme has started strictly before now and ends now or later: for
        // 10:00–11:00, the entry still matches at exactly 11:00.
        val channelProgramme = SharedManager.channelProgrammeGuide.firstOrNull {
            it.channelId == channel.id && it.startAt < Date() && it.stopAt >= Date()
        }

        if (channelProgramme == null) {
            binding?.channelProgramInfo?.isInvisible = true
        } else {
            binding?.channelProgramInfo?.isVisible = true
            binding?.programTitle?.text = channelProgramme.title
            // Programme content follows the formatted time on a second line; without content only
            // the time is shown.
            binding?.programInfo?.text = channelProgramme.content?.let {
                "${channelProgramme.formattedProgrammeTime()}\n${it}"
            } ?: channelProgramme.formattedProgrammeTime()
            binding?.programImageView?.loadNetworkImage(channelProgramme.icon)
            // The next programme starts no later than the current one ends and ends after it: if
            // the current one ends at 11:00, an 11:00–12:00 entry matches; the first match in
            // guide order wins.
            val nextProgramme = SharedManager.channelProgrammeGuide.firstOrNull {
                it.channelId == channel.id && it.startAt <= channelProgramme.stopAt &&
                    it.stopAt > channelProgramme.stopAt
            }
            if (nextProgramme != null) {
                binding?.nextProgramImageView?.loadNetworkImage(nextProgramme.icon)
            } else {
                binding?.nextProgramImageView?.loadResource(R.drawable.ic_channel_placeholder_sm)
            }
        }
    }

    private fun hasProgramInfoEnabled(): Boolean {
        // Only the presence of the key matters; its value is never read.
        return SharedManager.local.properties.containsKey("home_channel_program_info")
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            setItemPrefetchEnabled(true)
            setInitialPrefetchItemCount(5)
            // Prefetching of five items and an alignment with no parent edge are set before
            // selection is restored.
            setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))

            if (this@HomeChannelFragment.selectedPosition != RecyclerView.NO_POSITION) {
                setSelectedPosition(this@HomeChannelFragment.selectedPosition)
            }

            // The binding is reused, so the listener of an earlier view is removed first.
            clearOnViewHolderSelectedListeners()
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // Recorded so that a rebuilt view reselects this row through
                    // `setupRecyclerView`.
                    this@HomeChannelFragment.selectedPosition = position
                }
            })
        }
    }

    /**
     * The home channel screen always shows the navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return true
    }

}
