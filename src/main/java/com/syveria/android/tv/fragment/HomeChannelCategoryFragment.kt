/*
 * Shows the channels of one category as horizontal rows on a TV screen, with a preview player that
 * plays whichever channel is highlighted. The "channel_category_id" argument picks the rows: first
 * the category's own channels, then one row for each direct subcategory. Highlighting a channel
 * stores its id, stops playback and asks the view model for its details. The channelDataModel
 * observer then either plays the stream or shows a block view, and it drops replies for channels
 * that are no longer highlighted. Lifecycle hooks pause and resume the player, ads and CAS/OMS
 * listener registration together.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.extentions.loadResource
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.HomeChannelCategoryFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.listeners.ChannelListListener
import com.syveria.android.tv.viewmodel.ChannelHomeViewModel
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import java.util.Date
import timber.log.Timber

class HomeChannelCategoryFragment : BaseFragment(), ChannelListListener, CasOmsListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later access uses safe calls and
     * callbacks arriving without a view do nothing.
     */
    private var binding: HomeChannelCategoryFragmentBinding? = null
    private val viewModel by viewModels<ChannelHomeViewModel>()
    private var channelViewModel: ChannelViewModel? = null
    /**
     * The highlighted channel's id as a string, compared with incoming detail replies and used for
     * subscription revalidation; null when nothing is highlighted.
     */
    private var currentChannelId: String? = null
    private var selectedPosition = -1

    /**
     * Shared with the row adapter built in loadChannels.
     */
    private val stateHolder = DpadStateHolder()

    override fun hasNavigationBar(): Boolean = true

    override fun fragmentFocusRedirect() {
        // The flag is removed before the request, because performFocusRequest skips focusing while
        // the key is present.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        // While "NAVIGATION_HOT_RELOAD" is in the arguments, loading rows does not steal focus;
        // focus moves only after fragmentFocusRedirect removes the key.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and built from the "channel_id" argument, which may be null.
        channelViewModel = ViewModelProvider(
            this,
            ChannelViewModel.Factory(
                ChannelViewModelParams(
                    arguments?.getString("channel_id")
                )
            )
        ).get(ChannelViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HomeChannelCategoryFragmentBinding.inflate(inflater, container, false)
        // Not null here, since it was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player is set up first, so the video view is ready before loadChannels can move
        // focus onto a channel and trigger its highlight callback.
        initQuickPlayer()
        loadChannels()
        initObservables()
        SharedManager.loadProgrammeGuide()
    }


    private fun loadChannels() {
        setupRecyclerView(binding?.recyclerView)

        val config = HorizontalListConfig(
            animateFocusChanges = SharedManager.cache.animationEnable,
            parentLayoutId = R.layout.horizontal_adapter_channels
        )

        val builder = SharedHorizontalAdapter(stateHolder, config)

        val fullList = mutableListOf<ListModel>()

        val categoryIdString = arguments?.getString("channel_category_id")
        // Null when the argument is missing or not a number; then no rows are built and the list
        // gets no adapter.
        val categoryId = categoryIdString?.toLongOrNull()

        if (categoryId != null) {
            // May be null, in which case the first row gets an empty title.
            val currentCategory = SharedManager.channelCategories.find { it.id == categoryId }

            // Channels tagged with the category itself form the first row, ordered by their channel
            // number.
            val mainChannels = SharedManager.safeChannels()
                .filter { it.categories?.contains(categoryId) == true }
                .sortedBy { it.channelNo }

            // Empty rows are skipped here and for subcategories, so a category whose channels all
            // sit in subcategories starts with a subcategory row.
            if (mainChannels.isNotEmpty()) {
                val title = currentCategory?.localizedName.orEmpty()
                fullList.add(ListModel("channels", title, data = mainChannels.toMutableList()))
            }

            // Only direct children match on parentId; deeper levels get no rows. Rows keep the
            // order of channelCategories, and a channel tagged with several categories appears in
            // each matching row.
            val subcategories = SharedManager.channelCategories.filter { it.parentId == categoryId }

            subcategories.forEach { subCategory ->
                val subChannels = SharedManager.safeChannels()
                    .filter { it.categories?.contains(subCategory.id) == true }
                    .sortedBy { it.channelNo }

                if (subChannels.isNotEmpty()) {
                    val title = subCategory.localizedName.orEmpty()
                    fullList.add(ListModel("channels", title, data = subChannels.toMutableList()))
                }
            }

            // Each row becomes a SharedListModel with its own ChannelListAdapter, whose listener
            // sends presses to openChannelPlay and highlights to onChannelModelFocused.
            val dispatcherList = fullList.map { listModel ->
                val title = listModel.title

                val listener = object : com.syveria.android.tv.adapter.listeners.ChannelListListener {
                    override fun onChannelPressed(channel: EpgChannel) {
                        openChannelPlay(channel)
                    }

                    override fun onChannelHighlighted(channel: EpgChannel?) {
                        onChannelModelFocused(channel)
                    }

                    override fun onLoadMore() {
                        Timber.v("Load more channels")
                    }
                }

                val adapter = ChannelListAdapter(
                    callback = listener
                )
                // The safe cast checks only that data is a List, not its element type; data that
                // is not a list gives an empty row.
                @Suppress("UNCHECKED_CAST")
                adapter.replaceList((listModel.data as? List<EpgChannel>) ?: emptyList())
                SharedListModel(
                    type = "channel",
                    title = title,
                    bindingAdapter = adapter,
                )
            }

            // The adapter is attached only after all rows are filled, and focus is requested
            // afterwards so there is an item to receive it.
            builder.replaceList(dispatcherList)
            binding?.recyclerView?.adapter = builder
            performFocusRequest()
        }
    }


    private fun initObservables() {
        // An empty banner list hides the view; otherwise the carousel starts at index 0 with the
        // home ad session id.
        viewModel.banners.observe(viewLifecycleOwner) { banners ->
            if (banners.isEmpty()) {
                binding?.adBannerView?.visibility = View.GONE
            } else {
                binding?.adBannerView?.visibility = View.VISIBLE
                binding?.adBannerView?.setBanner(
                    initialization = true,
                    banners = banners,
                    index = 0,
                    sessionId = AdDeliveryManager.homeSessionId()
                )
            }
        }

        viewModel.channelDataModel.observe(viewLifecycleOwner) { streamData ->
            // A reply for a channel that is no longer highlighted is dropped.
            if (streamData?.data?.let { it.id.toString() != currentChannelId } == true) return@observe
            // This stop runs before the null checks, so a null reply or one without data still
            // halts the preview. Example: highlighting channel 5 sets currentChannelId to "5"; a
            // late reply for 7 is dropped, while a reply for 5 stops the player and then plays or
            // blocks.
            binding?.videoView?.stop(true)
            if (streamData == null) return@observe
            val channelModel = streamData.data ?: return@observe
            // A missing content rating counts as 0 in the profile restriction check.
            val isRestricted =
                SharedManager.authProfileRestricted(channelModel.contentRating ?: 0)
            val url = channelModel.channelPlayUrl()
            if (url != null && !isRestricted) {
                binding?.videoView?.hideBlockView()
                binding?.videoView?.loading(true)
                // Null DRM or subscriber values are left out of the properties map, so the !! in
                // mapValues never sees null; a channel without a license URL simply has no
                // "drm_license_url" key.
                binding?.videoView?.play(
                    SecureMediaItem(
                        url = url,
                        isLiveStream = true,
                        properties = mapOf(
                            "drm_content_id" to channelModel.meta?.drmContentId,
                            "drm_license_url" to channelModel.meta?.drmLicenseUrl,

                            "scope" to "IPTV",
                            "subscriber_id" to SharedManager.authAccount()?.username
                        ).filterValues { it != null }.mapValues { it.value!! }
                    )
                )
            } else {

                // Reached when the channel has no play URL or the profile is restricted; the
                // channel icon is shown on black.
                binding?.videoView?.showBlockView(
                    BlockMessage(
                        gravity = Gravity.CENTER,
                        backgroundColor = Color.BLACK,
                        imageUrl = channelModel.channelIcon()
                    )
                )
            }
        }
    }

    /**
     * Only the highlighted channel is revalidated; with no highlight, nothing is sent.
     */
    override fun onCasOmsSubscriptionRefresh() {
        currentChannelId?.let {
            viewModel.validateSubscription(it)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.pauseHomeAds()
        binding?.adBannerView?.pauseCarousel()
        // The listener is registered in onResume and removed here, so subscription refresh
        // callbacks arrive only while the fragment is resumed.
        context?.tvApplication()?.removeCasOmsListener(this)
        binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeHomeAds()
        binding?.adBannerView?.resumeCarousel()
        context?.tvApplication()?.addCasOmsListener(this)
        binding?.videoView?.resume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("TV")
    }

    /**
     * Eco mode stops with false, while highlight changes stop with true; ecoModeExit resumes with
     * true.
     */
    override fun ecoModeEnter() {
        binding?.videoView?.stop(false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before binding is cleared, because afterwards the safe calls
        // would skip it.
        binding?.videoView?.destroy()
        binding = null
    }

    override fun onChannelClick(channel: EpgChannel) {
        openChannelPlay(channel)
    }

    private fun initQuickPlayer() {
        val activity = requireContext()
        val engine = SharedManager.preparePlayerEngine(activity)
        binding?.videoView?.initVideoView(
            engine,
            PlayerInitOption(
                null,
                PlayerContentType.CHANNEL,
                false,
                false,
                0,
                StoreKey.VIDEO_ASPECT_RATIO.asString(),
                StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                false,
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                playerEngineListener = object : PlayerEngineListener {
                    // State changes are ignored; playback reacts only through the observers and
                    // the block view callback.
                    override fun onPlayerStateChanged(
                        oldState: PlayerState,
                        newState: PlayerState
                    ) {
                    }

                    // A temporary black view covers the player while the engine asks for it,
                    // unless the full block view is already showing; hiding it always goes
                    // through.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (visible) {
                            if (binding?.videoView?.blockView()?.isShowing() == true) return
                            binding?.videoView?.tempBlockBlackView(show = true)
                        } else {
                            binding?.videoView?.tempBlockBlackView(show = false)
                        }
                    }
                }
            )
        )
    }

    /**
     * Five items are prefetched, no parent edge alignment is applied, and the selection listener
     * uses only the interface defaults.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            setItemPrefetchEnabled(true)
            setInitialPrefetchItemCount(5)
            setParentAlignment(
                ParentAlignment(
                    edge = ParentAlignment.Edge.NONE
                )
            )
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {})
        }
    }

    override fun onChannelModelFocused(channel: EpgChannel?) {
        // This is stored before the null check, so a null channel clears it here rather than
        // keeping the last channel's id.
        currentChannelId = channel?.id?.toString()
        parentActivity()?.onEpgChannelChanged(channel)
        // Any highlight change, including to null, stops the current preview before a new one is
        // requested.
        binding?.videoView?.stop(true)
        if (channel == null) return
        binding?.videoView?.hideBlockView()
        // The result arrives through the channelDataModel observer, which checks it against
        // currentChannelId.
        viewModel.fetchChannelDetail(channel.id.toString())

        // When the feature key is absent, the programme panel is left as it was.
        if (!hasProgramInfoEnabled()) return
        // The current programme started strictly before now and ends at or after now; for example,
        // 10:00–11:00 matches at 10:30 and at exactly 11:00.
        val programme = SharedManager.channelProgrammeGuide.find {
            it.channelId == channel.id && it.startAt < Date() && it.stopAt >= Date()
        }
        if (programme == null) {
            binding?.channelProgramInfo?.visibility = View.INVISIBLE
        } else {
            binding?.channelProgramInfo?.visibility = View.VISIBLE
            binding?.programTitle?.text = programme.title
            // When the description is present, it goes on a new line below the time range.
            binding?.programInfo?.text = if (programme.content != null) {
                "" + programme.formattedProgrammeTime() + "\n" + programme.content
            } else {
                programme.formattedProgrammeTime()
            }
            binding?.programImageView?.loadNetworkImage(programme.icon)

            // Next programme: starts no later than the current one ends and runs past its end
            val nextProgramme = SharedManager.channelProgrammeGuide.find {
                // With the current programme ending at 11:00, an 11:00–11:30 entry matches, since
                // it starts at or before 11:00 and ends after it; the first match in guide order
                // wins.
                it.channelId == channel.id &&
                        it.startAt <= programme.stopAt &&
                        it.stopAt > programme.stopAt
            }
            if (nextProgramme == null) {
                // The placeholder replaces any previous image when no next programme is found.
                binding?.nextProgramImageView?.loadResource(com.syveria.resources.R.drawable.ic_channel_placeholder_sm)
            } else {
                binding?.nextProgramImageView?.loadNetworkImage(nextProgramme.icon)
            }
        }
    }

    private fun hasProgramInfoEnabled(): Boolean {
        // Only the key's presence is checked, not its value.
        return SharedManager.local.properties.containsKey("home_channel_program_info")
    }

}
