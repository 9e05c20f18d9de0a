/*
 * Shows recordings grouped by channel as a vertical D-pad list of horizontal rows, with a header
 * card at the top that opens the recording schedule. The ViewModel is created in onCreate to load
 * channel recordings. Each emission of channelsResponseData builds one row adapter per channel,
 * places them in a fresh SharedHorizontalAdapter, installs it and requests focus. A long press or
 * MENU press on a card opens a delete dialog. Confirming deletes the recording and fetches the
 * channels again, which triggers the same observer and rebuilds the screen. Focus requests are
 * skipped while the NAVIGATION_HOT_RELOAD argument is present.
 */
package com.syveria.android.tv.catchup

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.viewmodel.RecordingInitAction
import com.syveria.android.sdk.viewmodel.RecordingViewModel
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.adapter.headers.InfoCardHeaderAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.RecordingHomeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.android.tv.widget.dialog.OptionListItem

class RecordingHomeFragment : BaseFragment() {

    /**
     * Set to null in onDestroyView, and every access uses ?., so callbacks that arrive after the
     * view is gone touch nothing.
     */
    private var binding: RecordingHomeFragmentBinding? = null

    /**
     * A single instance for the fragment's lifetime, passed to each SharedHorizontalAdapter that
     * the observer builds.
     */
    private val stateHolder = DpadStateHolder()

    /**
     * Scoped to the fragment, not its view, so loaded data survives when the view is recreated.
     */
    private var viewModel: RecordingViewModel? = null

    /**
     * A fragment field that outlives the view, so setupRecyclerView can restore the last selected
     * row when the view is built again.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun hasNavigationBar(): Boolean {
        // Returns true when there are no arguments or the key is missing.
        return arguments?.getBoolean("hasNavigationBar", true) ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            RecordingViewModel.Factory(RecordingInitAction.LoadChannelRecordings)
        )[RecordingViewModel::class.java]
    }

    override fun fragmentFocusRedirect() {
        // The flag is removed before the request, so a redirect always requests focus.
        // fragmentFocusEnter leaves the flag in place and therefore does not take focus while it
        // is set.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true) {
            return
        }
        binding?.recyclerView?.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecordingHomeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()

        // Replaces the list with an empty-state message when catchup is off.
        if (!SharedManager.catchupEnabled()) {
            emptyList()
        }
    }

    private fun setupUi() {
        setupRecyclerView(binding?.recyclerView)
    }

    private fun setObservables() {
        viewModel?.loading?.observe(viewLifecycleOwner) { _ ->
        }

        // Each emission rebuilds every row and the outer adapter from scratch, so the list always
        // reflects the latest fetch.
        viewModel?.channelsResponseData?.observe(viewLifecycleOwner) { channels ->
            val listViews = channels.map { channel ->
                val rowTitle = channel.channelName.orEmpty()

                val onItemClick = SharedCallback<EpgProgrammeRecording> { recording ->
                    findNavController().navigate(R.id.nav_recording_player, bundleOf("recording" to recording))
                }

                val onItemLongClick = SharedCallback<EpgProgrammeRecording> { recording ->
                    confirmDelete(recording)
                }

                // Each channel gets its own adapter. A channel with null recordings keeps the
                // adapter's initial empty list.
                val adapter = RecordingHomeAdapter(onItemClick, onItemLongClick)
                channel.recordings?.let { adapter.replaceList(it) }

                SharedListModel(
                    type = "media",
                    title = rowTitle,
                    bindingAdapter = adapter
                )
            }.toMutableList()

            val mainAdapter = SharedHorizontalAdapter(
                holder = stateHolder,
                config = HorizontalListConfig(
                    animateFocusChanges = SharedManager.cache.animationEnable,
                    itemLayoutId = R.layout.recording_holder
                )
            )

            // Header card that opens the recording schedule
            val headerCard = EmptyStateData(
                title = getString(com.syveria.resources.R.string.catchup_recording_schedule),
                message = getString(com.syveria.resources.R.string.catchup_schedule_manage_hint),
                primaryTitle = getString(com.syveria.resources.R.string.catchup_schedule_manage_action),
                primaryClickListener = {
                    findNavController().navigate(R.id.home_catchup_schedule)
                }
            )

            // The header goes in at index 0 after mapping, which is why the mapped list is made
            // mutable. Channel rows therefore start at position 1.
            listViews.add(
                0, SharedListModel(type = "header", title = "", bindingAdapter = InfoCardHeaderAdapter(headerCard))
            )

            mainAdapter.replaceList(listViews)

            // A new adapter is assigned on every emission. The saved selectedPosition is applied
            // only in setupRecyclerView, not here.
            binding?.recyclerView?.adapter = mainAdapter

            // Runs after the adapter is set so that focus has rows to land on, and it is still
            // skipped while the hot-reload flag is present.
            performFocusRequest()
        }
    }

    private fun confirmDelete(recording: EpgProgrammeRecording) {
        // Option index 0 is "yes". Any other index, including "no", returns without deleting.
        showDialog(
            title = getString(com.syveria.resources.R.string.catchup_schedule_delete_confirm_title),
            message = getString(
                com.syveria.resources.R.string.catchup_schedule_delete_confirm_message,
                recording.title.orEmpty()
            ),
            options = listOf(
                OptionListItem("yes", getString(com.syveria.resources.R.string.locale_yes)),
                OptionListItem("no", getString(com.syveria.resources.R.string.locale_no))
            )
        ) { index ->
            if (index != 0) return@showDialog
            // The message from the callback is shown if there is one, otherwise the default
            // deleted text.
            viewModel?.deleteRecording(recording.id) { msg ->
                notificationBottom(
                    "",
                    msg?.message ?: getString(com.syveria.resources.R.string.catchup_schedule_deleted_success)
                )
                // Fetching again makes channelsResponseData emit, so the observer rebuilds the
                // rows from the new response.
                viewModel?.fetchChannels(buildMap {
                    put("recordings", "true")
                    put("limit", "12")
                })
            }
        }
    }

    /**
     * Shows a single centered message with an icon, and clicking it does nothing.
     */
    private fun emptyList() {
        val adapter = EmptyStateAdapter(
            itemClickListener = {
                // no need to perform any action
            })
        adapter.submitList(
            mutableListOf(
                EmptyStateData(
                    gravity = Gravity.CENTER,
                    title = "",
                    message = getString(com.syveria.resources.R.string.catchup_recording_empty),
                    icon = R.drawable.emty_state_reminders
                )
            )
        )
        binding?.recyclerView?.adapter = adapter
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            // Edge.NONE stops the selected item from being pinned to either edge of the parent
            // during alignment.
            setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
            val spacingDecoration = DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)
            )
            spacingDecoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    // Returning true for every holder puts spacing around all items, the first and
                    // last included.
                    return true
                }
            })
            addItemDecoration(spacingDecoration)
            // Restores the row that was selected before the view was destroyed. NO_POSITION means
            // nothing was stored.
            if (this@RecordingHomeFragment.selectedPosition != RecyclerView.NO_POSITION) {
                setSelectedPosition(this@RecordingHomeFragment.selectedPosition)
            }
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subPosition: Int
                ) {
                    // Records each selection so that the next setupRecyclerView call can restore
                    // it.
                    this@RecordingHomeFragment.selectedPosition = position
                }
            })
        }
    }
}
