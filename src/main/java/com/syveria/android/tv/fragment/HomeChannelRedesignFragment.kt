/*
 * Runs a TV home screen with a category list, a channel list for the chosen category, a preview
 * player and a panel for the programme now airing. A category choice goes through selectCategory,
 * which clears the preview and has renderChannels fill the channel list. Each change of channel
 * selection calls schedulePreview: after a short debounce it shows the channel's label and
 * programme, and after a longer one it asks the view model for channel detail. The
 * channelDataModel observer then checks rating and play URL, has the application decrypt the
 * stream and plays it, dropping results whose channel no longer matches previewChannel.
 * selectedChannelIndex and focusChannelList are kept so focus can return to where the user left.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.HomeChannelRedesignFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.viewmodel.ChannelHomeRedesignViewModel
import com.syveria.android.tv.viewmodel.ChannelHomeRedesignViewModel.CategoryTab
import com.syveria.android.tv.widget.ChannelProgramGuideAdapter
import com.syveria.resources.R
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeChannelRedesignFragment : BaseFragment(), CasOmsListener {

    /**
     * Null between onDestroyView and the next onCreateView; asynchronous callbacks test it for
     * null before touching views, because the binding getter would throw.
     */
    private var _binding: HomeChannelRedesignFragmentBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ChannelHomeRedesignViewModel by viewModels()
    /**
     * Local copy of the view model's categories in which at most one entry has isSelected set; it
     * is rebuilt on every selection or reload.
     */
    private var categories: List<CategoryTab> = emptyList()
    /**
     * Channels of selectedCategory in list order; adapter positions from selection and focus
     * handling index into it.
     */
    private var channels: List<EpgChannel> = emptyList()
    private var selectedCategory: CategoryTab? = null
    private var categoryAdapter: HomeChannelRedesignCategoryAdapter? = null
    private var channelAdapter: HomeChannelRedesignChannelAdapter? = null
    private var emptyStateAdapter: EmptyStateAdapter? = null
    /**
     * Three stages of one preview: the short debounce, the longer debounce before fetching detail,
     * and the delayed play after decryption.
     */
    private var previewDebounceJob: Job? = null
    private var playbackDebounceJob: Job? = null
    var channelPlayJob: Job? = null
    /**
     * Channel whose preview is current; asynchronous results compare their channel id against it
     * and are discarded on mismatch.
     */
    private var previewChannel: EpgChannel? = null
    /**
     * String form of the preview channel id, used when the CAS subscription refresh asks for
     * revalidation.
     */
    private var currentChannelId: String? = null
    private var clockJob: Job? = null
    /**
     * Remembered so performFocusRequest can put focus back on the same channel row after returning
     * to this screen.
     */
    private var selectedChannelIndex = 0
    private var focusChannelList = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HomeChannelRedesignFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        initQuickPlayer()
        initObservables()
        // force is needed because selectedCategory may survive from an earlier view of this
        // fragment; with the same id, a plain call would return early and the new list would stay
        // empty.
        categories.find { it.isSelected }?.let { selectCategory(it, force = true) }
        startProgramClock()
        // The guide may arrive after the preview channel was set, so the panel is redrawn once it
        // loads.
        SharedManager.loadProgrammeGuide {
            if (_binding == null) return@loadProgrammeGuide
            previewChannel?.let { updateProgramPanel(it) }
        }
        SharedManager.ensureChannelDataLoaded {
            if (_binding == null) return@ensureChannelDataLoaded
            reloadChannelUi()
        }
        // Launched in the fragment's scope rather than the view's, so after 10 seconds the view
        // may be gone; the callback's binding check covers that case.
        lifecycleScope.launch {
            delay(10.seconds)
            SharedManager.refreshCasChannelData {
                if (_binding == null) return@refreshCasChannelData
                reloadChannelUi()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Key listeners are installed here and removed in onPause, so D-pad interception is active
        // only while the fragment is resumed.
        setupFocusNavigation()
        context?.tvApplication()?.addCasOmsListener(this)
        binding.videoView.resume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("TV")
        // Posted so the focus request runs after the pending layout pass.
        binding.root.post { performFocusRequest() }
    }

    override fun onPause() {
        super.onPause()
        binding.categoryRecyclerView.setOnKeyInterceptListener(null)
        binding.channelRecyclerView.setOnKeyInterceptListener(null)
        context?.tvApplication()?.removeCasOmsListener(this)
        binding.videoView.pause()
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun fragmentFocusRedirect() {
        // Removing this argument lifts the guard at the top of performFocusRequest, so focus is
        // taken even after a hot reload.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Jobs are cancelled before the binding is cleared because their bodies dereference binding.
     */
    override fun onDestroyView() {
        previewDebounceJob?.cancel()
        playbackDebounceJob?.cancel()
        channelPlayJob?.cancel()
        clockJob?.cancel()
        binding.videoView.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun ecoModeEnter() {
        binding.videoView.stop(false)
    }

    override fun ecoModeExit() {
        binding.videoView.resume(true)
    }

    /**
     * Does nothing when no preview channel is set.
     */
    override fun onCasOmsSubscriptionRefresh() {
        currentChannelId?.let { viewModel.validateSubscription(it) }
    }

    private fun setupUi() {
        // On first creation selectedCategory is null, so the first category is marked selected.
        val preferredCategoryId = selectedCategory?.id ?: viewModel.categories.firstOrNull()?.id
        categories = viewModel.categories.map { it.copy(isSelected = it.id == preferredCategoryId) }
        binding.categoryRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.dimen8dp))
        )
        binding.channelRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.dimen4dp))
        )

        categoryAdapter = HomeChannelRedesignCategoryAdapter { selectCategory(it) }.also { adapter ->
            adapter.submitList(categories)
            binding.categoryRecyclerView.adapter = adapter
        }

        channelAdapter = HomeChannelRedesignChannelAdapter { channel ->
            openSelectedChannel(channel)
        }
        emptyStateAdapter = EmptyStateAdapter {}
        binding.channelRecyclerView.adapter = channelAdapter
        // Every selection change in the channel list, whether from keys or from
        // setSelectedPosition, marks the list as focused and restarts the preview debounce for
        // that position.
        binding.channelRecyclerView.addOnViewHolderSelectedListener(object :
            OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: DpadRecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                selectedChannelIndex = position
                focusChannelList = true
                schedulePreview(position)
            }
        })

        val selectedIndex = categories.indexOfFirst { it.isSelected }
        if (selectedIndex >= 0) {
            binding.categoryRecyclerView.setSelectedPosition(selectedIndex)
        }
    }

    /** Reloads the categories and re-selects the current one after the channel data changed. */
    private fun reloadChannelUi() {
        viewModel.reload()

        val preferredId = selectedCategory?.id ?: viewModel.categories.firstOrNull()?.id
        categories = viewModel.categories.map { it.copy(isSelected = it.id == preferredId) }
        categoryAdapter?.submitList(categories)

        val selectedIndex = categories.indexOfFirst { it.isSelected }
        if (selectedIndex >= 0) {
            binding.categoryRecyclerView.setSelectedPosition(selectedIndex)
        }

        val category = categories.firstOrNull { it.isSelected } ?: categories.firstOrNull() ?: return
        selectCategory(category, force = true)
    }

    private fun setupFocusNavigation() {
        // Left opens the navigation bar; right moves to channels, but when there are none the key
        // is still consumed so focus stays on the categories.
        binding.categoryRecyclerView.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (event.keycodeLeftDpad()) {
                    openNavigationBar()
                    return true
                }
                if (event.keycodeRightDpad()) {
                    if (channels.isEmpty()) return true
                    focusChannelList = true
                    binding.channelRecyclerView.requestFocus()
                    return true
                }
                return false
            }
        })

        // Only left is intercepted here, returning focus to the category list; other keys go to
        // the list's own handling.
        binding.channelRecyclerView.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (event.keycodeLeftDpad()) {
                    focusChannelList = false
                    binding.categoryRecyclerView.requestFocus()
                    return true
                }
                return false
            }
        })
    }

    private fun initObservables() {
        // A response for a channel other than the preview is dropped. Otherwise any earlier preview
        // stream is stopped before the response is checked, so a null response leaves the preview
        // stopped with nothing playing.
        viewModel.channelDataModel.observe(viewLifecycleOwner) { response ->
            if (response?.data?.let { it.id != previewChannel?.id } == true) return@observe
            binding.previewLoading.visibility = View.GONE
            binding.videoView.stop(true)
            val data = response?.data ?: return@observe
            // A missing content rating is passed to the restriction check as 0.
            val blocked = SharedManager.authProfileRestricted(data.contentRating ?: 0)
            val playUrl = data.channelPlayUrl()
            // Either a missing play URL or a restricted rating shows the channel logo block in
            // place of video.
            if (playUrl == null || blocked) {
                showPreviewBlock(data)
                return@observe
            }
            context?.tvApplication()?.startChannelDecrypt(
                SharedManager.playerType(),
                playUrl,
                object : NativeCallback {
                    override fun onDecrypted(dataUrl: String, isEncoded: Boolean) {
                        // Decryption completes asynchronously, so a result for a channel the user
                        // has since moved away from is ignored.
                        if (_binding == null || previewChannel?.id != data.id) return
                        // Kept in channelPlayJob so applyPreviewChannel or clearPreview can cancel
                        // a play that is still waiting.
                        channelPlayJob = viewLifecycleOwner.lifecycleScope.launch {
                            // Encoded streams wait two seconds before playback starts.
                            if (isEncoded) delay(2000.milliseconds)
                            binding.previewEmptyGroup.visibility = View.GONE
                            binding.previewLoading.visibility = View.VISIBLE
                            binding.videoView.play(
                                SecureMediaItem(
                                    url = dataUrl,
                                    isLiveStream = true,
                                    isUdpEncrypted = isEncoded,
                                    properties = data.channelDrmMetaMap().filterValues { it != null }.mapValues { it.value!! },
                                    drmToken = response.drmLicenseToken,
                                )
                            )
                        }
                    }

                    override fun onFail(error: String?, code: Int) {
                        if (_binding == null || previewChannel?.id != data.id) return
                        showPreviewBlock(data)
                    }
                }
            )
        }
    }

    private fun initQuickPlayer() {
        binding.videoView.initVideoView(
            playerEngine = SharedManager.preparePlayerEngine(requireContext()),
            playerInitOption = PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                playerEngineListener = object : PlayerEngineListener {
                    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                        // On READY the loading spinner and empty placeholder are hidden; the block
                        // view is hidden here only when the channel configuration's
                        // usePlaybackErrorDrawable flag is set.
                        if (newState == PlayerState.READY) {
                            binding.previewLoading.visibility = View.GONE
                            binding.previewEmptyGroup.visibility = View.GONE
                            binding.videoView.videoView(true)
                            if (SharedManager.local.channelConfiguration.usePlaybackErrorDrawable) {
                                binding.videoView.hideBlockView()
                            }
                        }
                    }

                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (visible) {
                            binding.videoView.showBlockView(BlockMessage(bgColor = Color.BLACK))
                        } else {
                            binding.videoView.hideBlockView()
                        }
                    }

                    override fun logDecoders(mimeType: String, codec: String) {
                    }
                },
            ),
        )
        binding.videoView.loading(false)
    }

    /**
     * Without force, reselecting the current category does nothing. With force on the same
     * category, selectedChannelIndex and focusChannelList are kept, so a reload returns to the
     * same row; a different category resets both.
     */
    private fun selectCategory(category: CategoryTab, force: Boolean = false) {
        if (!force && selectedCategory?.id == category.id) return

        val isSameCategory = selectedCategory?.id == category.id
        categories = categories.map { it.copy(isSelected = it.id == category.id) }
        // Cannot miss, since the map above marks the entry whose id equals category.id.
        selectedCategory = categories.first { it.isSelected }
        categoryAdapter?.submitList(categories)

        if (!isSameCategory) {
            selectedChannelIndex = 0
            focusChannelList = false
        }

        clearPreview()
        renderChannels()
    }

    /**
     * The channel adapter is set again because showEmptyChannels may have swapped in the
     * empty-state adapter.
     */
    private fun renderChannels() {
        val category = selectedCategory ?: return
        channels = viewModel.channelsForCategory(category.id)
        updateListHeader()
        // The early return also keeps coerceIn from getting the range 0..-1, which throws.
        if (channels.isEmpty()) {
            showEmptyChannels()
            updatePreviewLabel(null)
            return
        }

        binding.channelRecyclerView.adapter = channelAdapter
        channelAdapter?.submitList(channels)
        // Clamps the remembered row to the new list; e.g. index 7 with 3 channels becomes 2.
        val preferredIndex = selectedChannelIndex.coerceIn(0, channels.lastIndex)
        selectedChannelIndex = preferredIndex
        binding.channelRecyclerView.setSelectedPosition(preferredIndex)
        schedulePreview(preferredIndex)
    }

    private fun showEmptyChannels() {
        val category = selectedCategory
        // -1001 is the favorites category
        val message = if (category?.id == -1001L) {
            getString(R.string.home_channel_no_favorites)
        } else {
            getString(R.string.home_channel_category_empty)
        }
        emptyStateAdapter?.submitList(
            listOf(
                EmptyStateData(
                    gravity = Gravity.CENTER,
                    icon = R.drawable.empty_list,
                    title = message,
                    message = "",
                )
            )
        )
        binding.channelRecyclerView.adapter = emptyStateAdapter
    }

    private fun updateListHeader() {
        // A string resource title takes precedence over the plain title; the header reads like
        // "News (12)".
        val title = selectedCategory?.titleRes?.let { getString(it) } ?: selectedCategory?.title.orEmpty()
        binding.listHeader.text = "$title (${channels.size})"
    }

    /**
     * Both pending jobs are cancelled first, so fast scrolling previews only the last row:
     * selection at 0 ms shows label and programme at 180 ms and requests detail near 2180 ms.
     */
    private fun schedulePreview(position: Int) {
        previewDebounceJob?.cancel()
        playbackDebounceJob?.cancel()
        previewDebounceJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(PREVIEW_DEBOUNCE_MS.milliseconds)
            // The position is read against channels at run time; if the list shrank meanwhile, the
            // preview is cleared.
            val channel = channels.getOrNull(position) ?: run {
                clearPreview()
                return@launch
            }
            applyPreviewChannel(channel)
            playbackDebounceJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(PLAYBACK_DEBOUNCE_MS.milliseconds)
                startPreviewPlayback(channel)
            }
        }
    }

    private fun applyPreviewChannel(channel: EpgChannel) {
        // Set before anything else so responses for the previous channel are already filtered out.
        previewChannel = channel
        currentChannelId = channel.id.toString()
        channelPlayJob?.cancel()
        parentActivity()?.onEpgChannelChanged(channel)
        binding.videoView.stop(true)
        binding.videoView.hideBlockView()
        binding.previewEmptyGroup.visibility = View.VISIBLE
        binding.previewLoading.visibility = View.GONE
        updatePreviewLabel(channel)
        updateProgramPanel(channel)
    }

    private fun startPreviewPlayback(channel: EpgChannel) {
        // The channel changed during the two-second wait.
        if (previewChannel?.id != channel.id) return

        // With player encryption enabled no detail is fetched, so the preview stays on its
        // placeholder.
        if (SharedManager.isPlayerEncryption()) return

        binding.previewLoading.visibility = View.VISIBLE
        viewModel.fetchChannelDetail(channel.id.toString())
    }

    private fun clearPreview() {
        previewDebounceJob?.cancel()
        playbackDebounceJob?.cancel()
        channelPlayJob?.cancel()
        previewChannel = null
        currentChannelId = null
        binding.videoView.stop(true)
        binding.videoView.hideBlockView()
        binding.previewLoading.visibility = View.GONE
        binding.previewEmptyGroup.visibility = View.VISIBLE
        updatePreviewLabel(null)
        updateProgramPanel(null)
    }

    private fun updatePreviewLabel(channel: EpgChannel?) {
        if (channel == null) {
            binding.previewLabel.visibility = View.GONE
            return
        }
        binding.previewLabel.visibility = View.VISIBLE
        binding.previewLabel.text = getString(R.string.home_channel_preview_label, channel.localizedName)
    }

    /**
     * The current programme is the first guide entry for this channel that started before now and
     * has not yet stopped.
     */
    private fun updateProgramPanel(channel: EpgChannel?) {
        if (channel == null) {
            binding.programEmptyGroup.visibility = View.VISIBLE
            binding.programContentGroup.visibility = View.GONE
            return
        }

        val program = SharedManager.channelProgrammeGuide
            .firstOrNull { epg ->
                epg.channelId == channel.id && epg.startAt.before(Date()) && !epg.stopAt.before(Date())
            }

        if (program == null) {
            binding.programEmptyGroup.visibility = View.VISIBLE
            binding.programContentGroup.visibility = View.GONE
            binding.programEmptyTitle.text = getString(R.string.guide_no_program)
            return
        }

        binding.programEmptyGroup.visibility = View.GONE
        binding.programContentGroup.visibility = View.VISIBLE
        binding.programLiveBadge.visibility = View.VISIBLE
        binding.programTitle.text = program.title

        // Shows a line like "08:00 PM – 09:00 PM · News"; the category part is omitted when
        // absent.
        val timeRange = "${program.startAt.format("hh:mm a")} – ${program.stopAt.format("hh:mm a")}"
        val metaParts = mutableListOf(timeRange)
        program.category?.let { metaParts.add(it) }
        binding.programMeta.text = metaParts.joinToString(" · ")

        // The description is hidden when blank or identical to the title.
        val description = program.content?.takeIf { it.isNotBlank() && it != program.title }
        binding.programDescription.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.programDescription.text = description

        // Percentage from ChannelProgramGuideAdapter.liveProgress, shown as text and on the bar.
        val progress = ChannelProgramGuideAdapter.liveProgress(program)
        binding.programProgressLabel.visibility = View.VISIBLE
        binding.programProgressValue.visibility = View.VISIBLE
        binding.programProgressBar.visibility = View.VISIBLE
        binding.programProgressValue.text = "$progress%"
        binding.programProgressBar.progress = progress
    }

    /**
     * Shows the channel logo centred on black, hiding spinner and placeholder.
     */
    private fun showPreviewBlock(channel: EpgChannel) {
        binding.previewLoading.visibility = View.GONE
        binding.previewEmptyGroup.visibility = View.GONE
        binding.videoView.showBlockView(
            BlockMessage(
                gravity = Gravity.CENTER,
                bgColor = Color.BLACK,
                logoUrl = channel.channelIcon(),
            )
        )
    }

    private fun openSelectedChannel(channel: EpgChannel) {
        // Keeps the previous index if the channel is not in the current list.
        selectedChannelIndex = channels.indexOfFirst { it.id == channel.id }.takeIf { it >= 0 }
            ?: selectedChannelIndex
        focusChannelList = true
        val categoryArgs = Bundle().apply {
            // The category id is passed along only when a category is selected.
            selectedCategory?.let { putLong("category_id", it.id) }
        }
        openChannelPlay(channel, categoryArgs)
    }

    private fun performFocusRequest() {
        // Skipped while the hot reload argument is present.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true) return
        if (focusChannelList && channels.isNotEmpty()) {
            val targetIndex = selectedChannelIndex.coerceIn(0, channels.lastIndex)
            // Posted so the list has laid out; the preview is restarted for the restored row.
            binding.channelRecyclerView.post {
                binding.channelRecyclerView.setSelectedPosition(targetIndex)
                binding.channelRecyclerView.requestFocus()
                schedulePreview(targetIndex)
            }
            return
        }
        // Falls back to row 0 when no category is marked selected.
        val index = categories.indexOfFirst { it.isSelected }.takeIf { it >= 0 } ?: 0
        binding.categoryRecyclerView.post {
            binding.categoryRecyclerView.setSelectedPosition(index)
            binding.categoryRecyclerView.requestFocus()
        }
    }

    /**
     * Redraws the panel every minute so progress and the current programme advance; the loop ends
     * with the view lifecycle scope or onDestroyView.
     */
    private fun startProgramClock() {
        clockJob?.cancel()
        clockJob = viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                delay(60.seconds)
                previewChannel?.let { updateProgramPanel(it) }
            }
        }
    }

    override fun hasNavigationBar(): Boolean = true

    companion object {
        /**
         * Delay from the label update to the detail request, and from selection to the label
         * update, in milliseconds.
         */
        private const val PLAYBACK_DEBOUNCE_MS = 2000L
        private const val PREVIEW_DEBOUNCE_MS = 180L

        fun navigationDestination(): Int {
            // Only the presence of the property key matters; its value is not read.
            return if (SharedManager.local.properties.containsKey("home_channel_redesign")) {
                com.syveria.android.tv.R.id.home_channels_redesign
            } else {
                com.syveria.android.tv.R.id.home_channels
            }
        }
    }
}
