/*
 * Shows a TV screen that lists recording schedules filtered by status tab, with a detail panel and
 * a cancel or delete action for the chosen entry. Tab clicks update the local tab state and ask
 * RecordingViewModel to fetch. Its loading and recordingsResponse LiveData then drive the header,
 * the blocking loader, the sorted schedule list, the conflict badge and the detail panel. The
 * fields schedules, selectedTab and selectedRecording are read by the header, the detail panel and
 * the focus rules. onViewCreated builds the views before observing and before starting the
 * periodic reload, and the D-pad listeners exist only between onResume and onPause.
 */
package com.syveria.android.tv.catchup

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.localizeDate
import com.syveria.android.sdk.viewmodel.RecordingInitAction
import com.syveria.android.sdk.viewmodel.RecordingViewModel
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.catchup.RecordingScheduleTabAdapter.Tab
import com.syveria.android.tv.databinding.RecordingScheduleFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RecordingScheduleFragment : BaseFragment() {

    private var _binding: RecordingScheduleFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding get() = _binding!!

    private var viewModel: RecordingViewModel? = null
    private var tabAdapter: RecordingScheduleTabAdapter? = null
    private var scheduleAdapter: RecordingScheduleAdapter? = null
    private var emptyStateAdapter: EmptyStateAdapter? = null
    /**
     * Entry shown in the detail panel and acted on by the action button; renderSchedules keeps it
     * across reloads by matching its ulid.
     */
    private var selectedRecording: EpgProgrammeRecording? = null
    private var refreshJob: Job? = null
    /**
     * Latest response sorted by start time; it feeds the header count, the conflict badge and
     * canFocusDetail.
     */
    private var schedules: List<EpgProgrammeRecording> = emptyList()

    /**
     * Replaced as a whole in selectTab so that exactly one tab is selected; the ids are the filter
     * strings sent to the view model and matched in emptyMessagesForTab and startAutoRefresh.
     */
    private var tabs: List<Tab> = listOf(
        Tab("all", R.string.filter_all, isSelected = true),
        Tab("scheduled", R.string.catchup_filter_upcoming),
        Tab("recording", R.string.catchup_filter_recording),
        Tab("completed", R.string.catchup_filter_completed),
        Tab("cancelled", R.string.catchup_filter_cancelled),
    )

    private var selectedTab: Tab = tabs.first()

    override fun hasNavigationBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The init action loads the "all" tab; ViewModelProvider returns an existing view model
        // for this fragment if there is one, so the factory's action applies only when the view
        // model is first created.
        val factory = RecordingViewModel.Factory(RecordingInitAction.LoadRecordingSchedule(selectedTab.id))
        viewModel = ViewModelProvider(this, factory)[RecordingViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RecordingScheduleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
        startAutoRefresh()
    }

    override fun onResume() {
        super.onResume()
        setupFocusNavigation()
    }

    override fun onPause() {
        super.onPause()
        // Clears the key handling while paused; onResume installs it again through
        // setupFocusNavigation.
        binding.tabRecyclerView.setOnKeyInterceptListener(null)
        binding.listRecyclerView.setOnKeyInterceptListener(null)
        binding.detailAction.setOnKeyListener(null)
    }

    override fun onDestroyView() {
        // Cancelling and clearing the job here lets a later onViewCreated start exactly one new
        // loop.
        refreshJob?.cancel()
        refreshJob = null
        _binding = null
        super.onDestroyView()
    }

    private fun setupUi() {
        val itemSpacing = resources.getDimensionPixelOffset(R.dimen.dimen8dp)
        binding.tabRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(itemSpacing)
        )
        binding.listRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(itemSpacing)
        )

        tabAdapter = RecordingScheduleTabAdapter { tab ->
            if (selectedTab.id == tab.id) return@RecordingScheduleTabAdapter
            selectTab(tab)
            viewModel?.fetchRecordingSchedule(tab.id)
        }
        tabAdapter?.submitList(tabs)
        binding.tabRecyclerView.adapter = tabAdapter

        scheduleAdapter = RecordingScheduleAdapter { recording ->
            selectRecording(recording)
        }
        // Kept aside and swapped into listRecyclerView only when a response is empty.
        emptyStateAdapter = EmptyStateAdapter {}
        binding.listRecyclerView.adapter = scheduleAdapter

        binding.detailAction.setOnClickListener {
            // Acts on whatever entry is selected when clicked; with no selection the click does
            // nothing.
            selectedRecording?.let { confirmRemove(it) }
        }

        // Gives the header an initial count taken from the still-empty schedules, e.g. "<All
        // title> (0)".
        updateListHeader()
    }

    private fun setupFocusNavigation() {
        binding.tabRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // Only D-pad right is handled here. While the loader is visible the key is
                // consumed, so focus stays on the tabs instead of moving to a list that is still
                // loading.
                if (!event.keycodeRightDpad()) return false
                if (binding.loading.isVisible) return true
                binding.listRecyclerView.requestFocus()
                return true
            }
        })

        binding.listRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // Left always returns to the tabs. Right is consumed even when the detail action
                // cannot take focus, so focus never drifts elsewhere.
                if (event.keycodeLeftDpad()) {
                    binding.tabRecyclerView.requestFocus()
                    return true
                }

                if (event.keycodeRightDpad()) {
                    if (canFocusDetail()) {
                        binding.detailAction.requestFocus()
                    }
                    return true
                }

                return false
            }
        })

        binding.detailAction.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                binding.listRecyclerView.requestFocus()
                true
            } else {
                false
            }
        }
        // Applied on every resume, because the data may have changed while the listeners were
        // detached.
        updateListFocusLock()
    }

    private fun canFocusDetail(): Boolean {
        // The detail action can be reached only when there are entries and the action is visible;
        // it is hidden with no selection or for cancelled entries.
        return schedules.isNotEmpty() && binding.detailAction.isVisible
    }

    private fun updateListFocusLock() {
        // The first flag follows canFocusDetail and the second is always false; this is re-run
        // after each change to the list or the detail panel.
        binding.listRecyclerView.setFocusOutSideAllowed(
            canFocusDetail(),
            false,
        )
    }

    private fun setObservables() {
        viewModel?.loading?.observe(viewLifecycleOwner) { isLoading ->
            binding.loading.isVisible = isLoading == true
            // Redrawn so that the count switches between the ellipsis and the real number.
            updateListHeader()
            if (isLoading == true) {
                parentActivity()?.blockLoader(true)
            } else {
                parentActivity()?.blockLoader(false)
            }
        }

        viewModel?.recordingsResponse?.observe(viewLifecycleOwner) { recordings ->
            schedules = recordings.sortedBy { it.startAt?.time ?: Long.MAX_VALUE }
            updateConflictBadge()
            renderSchedules()
        }
    }

    private fun selectTab(tab: Tab) {
        // Copies every tab with a fresh flag, so the new list differs from the old one and the
        // adapter redraws the highlight.
        tabs = tabs.map { it.copy(isSelected = it.id == tab.id) }
        selectedTab = tabs.first { it.isSelected }
        tabAdapter?.submitList(tabs)
        updateListHeader()
        // Clears the selection so the detail panel shows its empty group until the new filter's
        // data arrives.
        selectedRecording = null
        updateDetailPanel()
    }

    private fun selectRecording(recording: EpgProgrammeRecording) {
        selectedRecording = recording
        // Sets the highlight id and then rebinds every row so the old highlight is removed.
        scheduleAdapter?.selectedUlid = recording.ulid
        scheduleAdapter?.notifyDataSetChanged()
        updateDetailPanel()
    }

    private fun renderSchedules() {
        updateListHeader()

        if (schedules.isEmpty()) {
            selectedRecording = null
            updateDetailPanel()
            showEmptyList()
            updateListFocusLock()
            return
        }

        // Puts back the schedule adapter in case an earlier empty response left the empty-state
        // adapter attached.
        binding.listRecyclerView.adapter = scheduleAdapter

        // Keeps the previous selection when an entry with the same ulid is still present and
        // otherwise falls back to the first entry; e.g. if the selected recording is missing from
        // the reload, the earliest-starting entry is selected.
        selectedRecording = schedules.firstOrNull { it.ulid == selectedRecording?.ulid }
            ?: schedules.first()
        scheduleAdapter?.selectedUlid = selectedRecording?.ulid
        scheduleAdapter?.submitList(schedules)
        updateDetailPanel()
        updateListFocusLock()
    }

    private fun showEmptyList() {
        val (titleRes, messageRes) = emptyMessagesForTab()
        emptyStateAdapter?.submitList(
            listOf(
                EmptyStateData(
                    17,
                    icon = R.drawable.empty_list,
                    title = getString(titleRes),
                    message = getString(messageRes),
                )
            )
        )
        binding.listRecyclerView.adapter = emptyStateAdapter
    }

    /**
     * Any id outside the four named filters, including "all", gets the "all" messages.
     */
    private fun emptyMessagesForTab(): Pair<Int, Int> = when (selectedTab.id) {
        "scheduled" -> R.string.catchup_schedule_empty_upcoming_title to
            R.string.catchup_schedule_empty_upcoming_message
        "recording" -> R.string.catchup_schedule_empty_recording_title to
            R.string.catchup_schedule_empty_recording_message
        "completed" -> R.string.catchup_schedule_empty_completed_title to
            R.string.catchup_schedule_empty_completed_message
        "cancelled" -> R.string.catchup_schedule_empty_cancelled_title to
            R.string.catchup_schedule_empty_cancelled_message
        else -> R.string.catchup_schedule_empty_all_title to
            R.string.catchup_schedule_empty_all_message
    }

    private fun updateListHeader() {
        // While loading the count shows an ellipsis, e.g. "<tab title> (…)", which becomes "<tab
        // title> (3)" once three entries arrive.
        val count = if (binding.loading.isVisible) "…" else schedules.size.toString()
        binding.listHeader.text = "${getString(selectedTab.titleRes)} ($count)"
    }

    private fun updateConflictBadge() {
        // Null flags count as false and canceled entries are left out; e.g. three conflicting
        // entries, one of them canceled, give a badge count of 2.
        val conflictCount = schedules.count { it.isConflicting == true && it.isCanceled != true }
        binding.conflictBadge.isVisible = conflictCount > 0
        if (conflictCount > 0) {
            binding.conflictBadge.text = getString(
                R.string.catchup_schedule_conflict_count,
                conflictCount,
            )
        }
    }

    private fun updateDetailPanel() {
        val recording = selectedRecording
        if (recording == null) {
            binding.detailEmptyGroup.isVisible = true
            binding.detailContentGroup.isVisible = false
            binding.detailAction.isVisible = false
            updateListFocusLock()
            return
        }

        binding.detailEmptyGroup.isVisible = false
        binding.detailContentGroup.isVisible = true

        // The tone strings returned here ("recording", "completed", "cancelled") select the badge,
        // the progress row and the action text below.
        val tone = RecordingScheduleAdapter.statusTone(recording)
        val channelName = RecordingScheduleAdapter.channelName(recording)
        // Without an icon, null is passed to loadNetworkImage together with the placeholder
        // drawable.
        val previewUrl = recording.icon?.let { omsStorageUrl(it) }
        binding.detailImage.loadNetworkImage(
            previewUrl,
            R.drawable.media_placeholder,
        )

        if (tone == "recording") {
            binding.detailRecordingBadge.isVisible = true
            binding.detailRecordingBadge.text = getString(R.string.catchup_filter_recording)
            binding.detailRecordingBadge.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.error)
            )
        } else if (tone == "completed") {
            binding.detailRecordingBadge.isVisible = true
            binding.detailRecordingBadge.text = getString(R.string.catchup_filter_completed)
            binding.detailRecordingBadge.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.success)
            )
        } else {
            binding.detailRecordingBadge.isVisible = false
        }

        binding.detailTitle.text = recording.title
        val metaParts = mutableListOf<String>()
        // Builds "date · start – stop · channel" and skips each part that is null; a missing stop
        // time leaves only the start time.
        recording.startAt?.localizeDate(requireContext(), true)?.let { metaParts += it }
        val timeRange = recording.startAt?.format("hh:mm a")?.let { start ->
            val stop = recording.stopAt?.format("hh:mm a")
            if (stop != null) "$start – $stop" else start
        }
        timeRange?.let { metaParts += it }
        channelName?.let { metaParts += it }
        binding.detailMeta.text = metaParts.joinToString(" · ")

        // A completed recording never shows the conflict warning, even if it is flagged as
        // conflicting.
        binding.detailConflict.isVisible = recording.isConflicting == true && tone != "completed"

        // The description is hidden when it is blank or only repeats the title.
        if (recording.content.isNullOrBlank() || recording.content == recording.title) {
            binding.detailDescription.isVisible = false
        } else {
            binding.detailDescription.isVisible = true
            binding.detailDescription.text = recording.content
        }

        if (tone == "recording") {
            // The percentage comes from the adapter helper using start and stop times, and the
            // same value fills the label and the bar.
            val progress = RecordingScheduleAdapter.recordingProgress(recording.startAt, recording.stopAt)
            binding.detailProgressLabel.isVisible = true
            binding.detailProgressValue.isVisible = true
            binding.detailProgressBar.isVisible = true
            binding.detailProgressValue.text = "$progress%"
            binding.detailProgressBar.progress = progress
        } else {
            binding.detailProgressLabel.isVisible = false
            binding.detailProgressValue.isVisible = false
            binding.detailProgressBar.isVisible = false
        }

        // Entries that are cancelled by tone or by flag get no action; completed ones are offered
        // deletion and all others cancellation.
        val canManage = tone != "cancelled" && recording.isCanceled != true
        binding.detailAction.isVisible = canManage
        if (canManage) {
            if (tone == "completed") {
                binding.detailActionTitle.text = getString(R.string.catchup_schedule_delete_action)
                binding.detailActionSubtitle.text = getString(R.string.catchup_schedule_delete_subtitle)
            } else {
                binding.detailActionTitle.text = getString(R.string.catchup_schedule_cancel_action)
                binding.detailActionSubtitle.text = getString(R.string.catchup_schedule_cancel_subtitle)
            }
            binding.detailActionTitle.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.error)
            )
        }
        // Re-run because the visibility of the action has just changed, which changes
        // canFocusDetail.
        updateListFocusLock()
    }

    private fun confirmRemove(recording: EpgProgrammeRecording) {
        // The tone is read once and captured, so the dialog text and the later success message use
        // the same wording even if the list reloads meanwhile.
        val tone = RecordingScheduleAdapter.statusTone(recording)
        val title = if (tone == "completed") {
            getString(R.string.catchup_schedule_delete_confirm_title)
        } else {
            getString(R.string.catchup_schedule_cancel_confirm_title)
        }
        val message = if (tone == "completed") {
            getString(R.string.catchup_schedule_delete_confirm_message, recording.title ?: "")
        } else {
            getString(R.string.catchup_schedule_cancel_confirm_message, recording.title ?: "")
        }

        showDialog(
            title,
            message,
            listOf(
                OptionListItem("yes", getString(R.string.locale_yes)),
                OptionListItem("no", getString(R.string.locale_no)),
            ),
        ) { index ->
            if (index == 0) {
                // Only the first option, "yes", sends the request; "no" or any other index just
                // closes the dialog.
                parentActivity()?.blockLoader(true)
                viewModel?.cancelRecordingSchedule(recording.ulid.toString()) { response ->
                    val message = if (tone == "completed") {
                        getString(R.string.catchup_schedule_deleted_success)
                    } else {
                        getString(R.string.catchup_schedule_cancelled_success)
                    }
                    // A message from the server response takes priority; a null response or null
                    // message falls back to the local success text.
                    notificationBottom("", response?.message ?: message)
                }
            }
        }
    }

    // Reloads the schedule every minute while the "all" or "recording" tab is shown.
    private fun startAutoRefresh() {
        // Cancelling any earlier job first means repeated calls never leave two loops running.
        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // Waits before each fetch, so the first automatic reload comes a minute after the
                // view is created. selectedTab is read on each pass, so tab changes apply to the
                // next reload.
                delay(60000.milliseconds)
                if (selectedTab.id == "all" || selectedTab.id == "recording") {
                    viewModel?.fetchRecordingSchedule(selectedTab.id)
                }
            }
        }
    }
}
