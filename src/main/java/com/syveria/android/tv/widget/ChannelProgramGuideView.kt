/*
 * Shows a TV guide panel for one channel: programmes grouped by day, a row of day tabs, a
 * programme list, and a detail pane with reminder and record buttons. fetchGuide starts a
 * coroutine tied to the view tree's lifecycle owner that collects the repository flow; a success
 * result replaces daySections, resets the selected day and programme, and drives buildDayTabs,
 * then renderGuide, then renderPrograms, then updateDetailPanel. daySections, selectedDayIndex,
 * selectedProgram and dayTabs are shared state read by the render methods and by the DPAD key
 * handlers. Each render path ends in updateListFocusLock, so whether focus may leave the list
 * always follows whether a detail button is showing.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.RecordingScheduleRequest
import com.syveria.android.sdk.catchup.RecordingScheduleResult
import com.syveria.android.sdk.extentions.backendCasOmsClient
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isPastDate
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.ChannelProgramGuideViewBinding
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.utils.RemindersManager
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Channel programme guide panel.
 * Left column: channel-no + name + clock, day tabs, and the scrollable
 * programme list.
 * Right column: selected programme detail with Set-reminder / Record actions.
 *
 * Data comes from [CasOmsNetworkRepository.channelProgrammeGuide], which returns
 * the channel's programmes grouped by day.
 */
class ChannelProgramGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's children are added straight into this
     * FrameLayout.
     */
    private val binding = ChannelProgramGuideViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * The only callback made through this is onGuideDismissed, from hide.
     */
    private var listener: ChannelProgramGuideListener? = null
    private var channel: EpgChannel? = null

    /**
     * Day groups from the last response; selectedDayIndex indexes into this list, and it is
     * emptied on an error response.
     */
    private var daySections: List<EpgChannelProgramGroup> = emptyList()
    /**
     * Kept one-to-one with daySections by index; only the isSelected flag changes between
     * rebuilds.
     */
    private var dayTabs: List<ChannelProgramGuideDayTabAdapter.Tab> = emptyList()
    /**
     * Can point past the end of daySections when the list is empty, so reads go through getOrNull.
     */
    private var selectedDayIndex = 0
    /**
     * Drives the detail pane; null shows the empty group and hides both action buttons.
     */
    private var selectedProgram: EpgChannelProgram? = null

    /**
     * Each job is cancelled before it is replaced, so an older collection cannot overwrite
     * daySections after a new channel is requested.
     */
    private var fetchJob: Job? = null
    private var clockJob: Job? = null

    private var dayTabAdapter: ChannelProgramGuideDayTabAdapter? = null
    private var programAdapter: ChannelProgramGuideAdapter? = null
    private var emptyStateAdapter: EmptyStateAdapter? = null

    init {
        // Both lists get the same 8dp-resource spacing between items.
        val px = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen8dp)
        binding.tabRecyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(px))
        binding.listRecyclerView.addItemDecoration(DpadLinearSpacingDecoration.create(px))

        // A click on the tab that is already selected is ignored, so it does not reset the
        // selection to the day's first programme.
        dayTabAdapter = ChannelProgramGuideDayTabAdapter { tab ->
            if (selectedDayIndex != tab.index) {
                selectDay(tab.index)
            }
        }
        binding.tabRecyclerView.adapter = dayTabAdapter

        // The list swaps between programmeAdapter and emptyStateAdapter; the empty state ignores
        // clicks.
        programAdapter = ChannelProgramGuideAdapter { program -> selectProgram(program) }
        emptyStateAdapter = EmptyStateAdapter { }

        // The programme is read when the click happens, so the action always applies to the
        // programme currently in the detail pane.
        binding.detailReminderAction.setOnClickListener {
            selectedProgram?.let { setProgramReminder(it) }
        }
        binding.detailRecordAction.setOnClickListener {
            selectedProgram?.let { scheduleRecording(it) }
        }
    }

    fun setChannelProgramGuideListener(listener: ChannelProgramGuideListener) {
        this.listener = listener
    }

    /**
     * Show the guide for [channel] and load its day-grouped programme list.
     */
    fun fetchGuide(channel: EpgChannel) {
        // The header and spinner update before any data arrives, so the panel shows the channel at
        // once.
        this.channel = channel
        visibility = View.VISIBLE
        updateHeader()
        binding.loading.visibility = View.VISIBLE

        fetchJob?.cancel()
        // With no lifecycle owner (for example, not yet attached) nothing is launched, fetchJob
        // stays null and the spinner stays visible.
        fetchJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // A new repository is built on each call; exceptions thrown by the flow are logged,
            // and then the collection ends.
            CasOmsNetworkRepository(context.backendCasOmsClient())
                .channelProgrammeGuide(channel.id.toString())
                .catch { e -> Timber.e(e, "Failed to fetch channel programme guide") }
                .collect { response ->
                    when (response) {
                        is APIResponse.Loading -> binding.loading.visibility = View.VISIBLE
                        is APIResponse.Error -> {
                            // Clearing the sections makes renderGuide show the guide-wide empty
                            // state and null the selection.
                            binding.loading.visibility = View.GONE
                            daySections = emptyList()
                            renderGuide()
                        }

                        is APIResponse.Success -> {
                            binding.loading.visibility = View.GONE
                            daySections = response.data
                            // Every success starts on the first day and first programme;
                            // renderPrograms keeps that programme because its ulid is in the list.
                            selectedDayIndex = 0
                            selectedProgram = daySections.firstOrNull()?.programs?.firstOrNull()
                            buildDayTabs()
                            renderGuide()
                            // Focus is posted so it is requested after the new adapters are set.
                            // It goes to the list if the day has programmes, otherwise to the tabs
                            // if any exist, otherwise nowhere.
                            binding.listRecyclerView.post {
                                when {
                                    currentDayPrograms().isNotEmpty() -> {
                                        binding.listRecyclerView.requestFocus()
                                    }

                                    dayTabs.isNotEmpty() -> {
                                        binding.tabRecyclerView.requestFocus()
                                    }
                                }
                            }
                        }
                    }
                }
        }
        // The clock starts whether or not the fetch could be launched.
        startClock()
    }

    /** Hide the guide, stop loading and the clock, and notify the listener. */
    fun hide() {
        // Only the jobs stop; the key listeners stay installed until the view is detached.
        visibility = View.GONE
        fetchJob?.cancel()
        clockJob?.cancel()
        listener?.onGuideDismissed()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Installed on each attach because onDetachedFromWindow removes them.
        setupFocusNavigation()
    }

    override fun onDetachedFromWindow() {
        binding.tabRecyclerView.setOnKeyInterceptListener(null)
        binding.listRecyclerView.setOnKeyInterceptListener(null)
        binding.detailReminderAction.setOnKeyListener(null)
        binding.detailRecordAction.setOnKeyListener(null)
        // The clock stops when the view leaves the window; the next fetchGuide starts it again.
        clockJob?.cancel()
        super.onDetachedFromWindow()
    }

    // region Focus/navigation

    /**
     * Routes DPAD left/right between the day tabs, the programme list and the
     * detail action buttons.
     */
    private fun setupFocusNavigation() {
        // In the tab row, DPAD right moves to the programme list only when loading is done and the
        // day has programmes. Right is consumed either way, so focus never moves past the list;
        // other keys keep the row's normal handling.
        binding.tabRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                return when {
                    keycodeRightDpad(event) -> {
                        if (binding.loading.visibility != View.VISIBLE && currentDayPrograms().isNotEmpty()) {
                            binding.listRecyclerView.requestFocus()
                        }
                        true
                    }

                    else -> false
                }
            }
        })

        // In the programme list, left always returns to the tabs, and right reaches the detail
        // buttons only when one is visible. Both keys are consumed, so focus does not wander to
        // other views.
        binding.listRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                return when {
                    keycodeLeftDpad(event) -> {
                        binding.tabRecyclerView.requestFocus()
                        true
                    }

                    keycodeRightDpad(event) -> {
                        if (canFocusDetailActions()) {
                            focusFirstDetailAction()
                        }
                        true
                    }

                    else -> false
                }
            }
        })

        // Shared by both action buttons, and only for DPAD_LEFT key-down. Left from the reminder
        // button goes to the record button when that is visible; every other left press returns to
        // the list. Other keys return false and keep their default handling, such as clicks.
        val detailActionLeftFocus = View.OnKeyListener { view, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                return@OnKeyListener false
            }
            when {
                view.id == R.id.detailReminderAction && binding.detailRecordAction.visibility == View.VISIBLE -> {
                    binding.detailRecordAction.requestFocus()
                    true
                }

                else -> {
                    binding.listRecyclerView.requestFocus()
                    true
                }
            }
        }
        binding.detailReminderAction.setOnKeyListener(detailActionLeftFocus)
        binding.detailRecordAction.setOnKeyListener(detailActionLeftFocus)

        // Applies the focus rule for the current detail state right away, before any render runs.
        updateListFocusLock()
    }

    // endregion

    // region Clock

    private fun startClock() {
        clockJob?.cancel()
        clockJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // Refreshes once a minute from the start time, not on minute boundaries; started at
            // 10:00:40, the label reads 10:00 until 10:01:40.
            while (isActive) {
                binding.headerClock.text = Date().format("EEE, MMM d · hh:mm a")
                delay(60_000.milliseconds)
            }
        }
        // Set at once so the text appears even when no lifecycle owner exists to run the loop.
        binding.headerClock.text = Date().format("EEE, MMM d · hh:mm a")
    }

    // endregion

    // region Guide rendering

    private fun buildDayTabs() {
        // Each tab's index is its section index, which selectDay and currentDayPrograms rely on; a
        // null title becomes an empty label.
        dayTabs = daySections.mapIndexed { index, section ->
            ChannelProgramGuideDayTabAdapter.Tab(index, section.title ?: "", index == selectedDayIndex)
        }
        dayTabAdapter?.submitList(dayTabs)
    }

    /**
     * Updates the selection flags on copies of the tabs, selects the new day's first programme,
     * and then renders the list and the detail pane.
     */
    private fun selectDay(index: Int) {
        selectedDayIndex = index
        dayTabs = dayTabs.map { it.copy(isSelected = it.index == index) }
        dayTabAdapter?.submitList(dayTabs)
        selectedProgram = currentDayPrograms().firstOrNull()
        renderPrograms()
        updateDetailPanel()
    }

    private fun selectProgram(program: EpgChannelProgram) {
        selectedProgram = program
        // Every row is rebound so the old highlight clears and the new one appears.
        programAdapter?.selectedId = program.ulid
        programAdapter?.notifyDataSetChanged()
        updateDetailPanel()
    }

    private fun currentDayPrograms(): List<EpgChannelProgram> {
        // Returns an empty list both for an out-of-range index and for a day with no programmes.
        return daySections.getOrNull(selectedDayIndex)?.programs ?: emptyList()
    }

    private fun renderGuide() {
        // With no days at all, the tabs are hidden and the guide-wide message is shown instead of
        // a per-day one.
        if (daySections.isEmpty()) {
            selectedProgram = null
            updateDetailPanel()
            showGuideEmpty()
            return
        }
        buildDayTabs()
        renderPrograms()
        updateDetailPanel()
    }

    private fun renderPrograms() {
        updateListHeader()
        val programs = currentDayPrograms()
        if (programs.isEmpty()) {
            selectedProgram = null
            updateDetailPanel()
            showDayEmpty()
            updateListFocusLock()
            return
        }
        binding.listRecyclerView.adapter = programAdapter
        // Keeps the current programme if its ulid is in this day's list, otherwise selects the
        // first. If B is selected and the list is A, B, C, B stays; after switching to a day
        // without B, A is selected.
        selectedProgram = programs.find { it.ulid == selectedProgram?.ulid } ?: programs.first()
        // selectedId is set before submitList so the new rows bind with the right highlight.
        programAdapter?.selectedId = selectedProgram?.ulid
        programAdapter?.submitList(programs)
        updateDetailPanel()
        updateListFocusLock()
    }

    private fun showGuideEmpty() {
        emptyStateAdapter?.submitList(
            listOf(
                EmptyStateData(
                    Gravity.CENTER,
                    0,
                    com.syveria.resources.R.drawable.empty_list,
                    context.getString(com.syveria.resources.R.string.channel_program_guide_empty),
                    ""
                )
            )
        )
        binding.listRecyclerView.adapter = emptyStateAdapter
        // The tab row and divider are hidden because there are no days to choose from.
        binding.tabRecyclerView.visibility = View.GONE
        binding.tabDivider.visibility = View.GONE
        updateListFocusLock()
    }

    private fun showDayEmpty() {
        emptyStateAdapter?.submitList(
            listOf(
                EmptyStateData(
                    Gravity.CENTER,
                    0,
                    com.syveria.resources.R.drawable.empty_list,
                    context.getString(com.syveria.resources.R.string.channel_program_guide_day_empty),
                    ""
                )
            )
        )
        binding.listRecyclerView.adapter = emptyStateAdapter
        // The tabs stay visible here so the user can move to another day that has programmes.
        binding.tabRecyclerView.visibility = if (dayTabs.isEmpty()) View.GONE else View.VISIBLE
        binding.tabDivider.visibility = if (dayTabs.isEmpty()) View.GONE else View.VISIBLE
        updateListFocusLock()
    }

    private fun updateListHeader() {
        val dayTitle = daySections.getOrNull(selectedDayIndex)?.title ?: ""
        // While the spinner is visible the count shows "…"; a day titled Mon with 12 programmes
        // reads "Mon (12)".
        val count = when (binding.loading.visibility) {
            View.VISIBLE -> "…"
            else -> currentDayPrograms().size.toString()
        }
        binding.listHeader.text = "$dayTitle ($count)"
        binding.tabRecyclerView.visibility = if (dayTabs.isEmpty()) View.GONE else View.VISIBLE
        binding.tabDivider.visibility = if (dayTabs.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateHeader() {
        // Does nothing until fetchGuide has stored a channel; a null channelNo leaves an empty
        // slot before the separator.
        val ch = channel ?: return
        binding.headerChannelLogo.loadNetworkImage(
            ch.channelIcon(),
            com.syveria.resources.R.drawable.ic_channel_placeholder_sm
        )
        binding.headerTitle.text = "${ch.channelNo ?: ""} · ${ch.localizedName}"
    }

    private fun updateDetailPanel() {
        val program = selectedProgram
        if (program == null) {
            binding.detailEmptyGroup.visibility = View.VISIBLE
            binding.detailContentGroup.visibility = View.GONE
            binding.detailReminderAction.visibility = View.GONE
            binding.detailRecordAction.visibility = View.GONE
            resetDetailActionInteractionState()
            updateListFocusLock()
            return
        }

        binding.detailEmptyGroup.visibility = View.GONE
        binding.detailContentGroup.visibility = View.VISIBLE

        // The status is compared against "live" and "future"; any other value shows the programme
        // with no badge, no progress and no action buttons.
        val status = ChannelProgramGuideAdapter.programStatus(program)
        binding.detailImage.loadNetworkImage(
            program.icon?.omsStorageUrl(),
            com.syveria.resources.R.drawable.ic_channel_placeholder_sm
        )
        binding.detailLiveBadge.visibility = if (status == "live") View.VISIBLE else View.GONE
        binding.detailTitle.text = program.title
        binding.detailMeta.text = buildList {
            add("${program.startAt.format("hh:mm a")} – ${program.stopAt.format("hh:mm a")}")
            program.category?.let { add(it) }
            program.rating?.let { add(it) }
        }.joinToString(" · ")

        // A description that is blank or identical to the title is hidden instead of repeating the
        // title.
        val description = program.content?.takeIf { it.isNotBlank() && it != program.title }
        binding.detailDescription.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.detailDescription.text = description

        if (status == "live") {
            // One value feeds both the percentage label and the progress bar.
            val progress = ChannelProgramGuideAdapter.liveProgress(program)
            binding.detailProgressLabel.visibility = View.VISIBLE
            binding.detailProgressValue.visibility = View.VISIBLE
            binding.detailProgressBar.visibility = View.VISIBLE
            binding.detailProgressValue.text = "$progress%"
            binding.detailProgressBar.progress = progress
        } else {
            binding.detailProgressLabel.visibility = View.GONE
            binding.detailProgressValue.visibility = View.GONE
            binding.detailProgressBar.visibility = View.GONE
        }

        // The reminder button shows for future and live programmes but is clickable only for
        // future ones; it is dimmed to 0.4 when live and stays enabled so it can still take focus.
        // Record shows only for future or live programmes when catch-up is enabled. For a live
        // programme with catch-up on, both buttons show and reminder is dimmed.
        val canReminder = status == "future"
        val canRecord = (status == "future" || status == "live") && SharedManager.catchupEnabled()
        val showReminder = status == "future" || status == "live"
        binding.detailReminderAction.visibility = if (showReminder) View.VISIBLE else View.GONE
        binding.detailReminderAction.isEnabled = true
        binding.detailReminderAction.isClickable = canReminder
        binding.detailReminderAction.alpha = if (canReminder) 1f else 0.4f
        binding.detailRecordAction.visibility = if (canRecord) View.VISIBLE else View.GONE
        binding.detailRecordAction.isEnabled = true
        binding.detailRecordAction.isClickable = canRecord
        binding.detailRecordAction.alpha = 1f

        updateListFocusLock()
    }

    private fun resetDetailActionInteractionState() {
        // Restores full interaction on both buttons while they are hidden, so no dimmed or
        // unclickable state is carried into a later programme.
        binding.detailReminderAction.isEnabled = true
        binding.detailReminderAction.isClickable = true
        binding.detailReminderAction.alpha = 1f
        binding.detailRecordAction.isEnabled = true
        binding.detailRecordAction.isClickable = true
        binding.detailRecordAction.alpha = 1f
    }

    private fun focusFirstDetailAction() {
        when {
            // The record button is tried before the reminder button, which matches the left-key
            // routing between them.
            binding.detailRecordAction.visibility == View.VISIBLE -> binding.detailRecordAction.requestFocus()
            binding.detailReminderAction.visibility == View.VISIBLE -> binding.detailReminderAction.requestFocus()
        }
    }

    private fun canFocusDetailActions(): Boolean {
        return binding.detailReminderAction.visibility == View.VISIBLE ||
            binding.detailRecordAction.visibility == View.VISIBLE
    }

    private fun updateListFocusLock() {
        // Runs after every change that can show or hide the action buttons, so the list only lets
        // focus out when a button can receive it.
        binding.listRecyclerView.setFocusOutSideAllowed(canFocusDetailActions(), false)
    }

    // endregion

    // region Actions
    /**
     * Set a reminder for a future programme, reusing the SDK [RemindersManager]
     * helpers.
     */
    private fun setProgramReminder(program: EpgChannelProgram) {
        // The status check repeats the clickable rule, and the start time is checked again because
        // a programme can start while the pane is open.
        val status = ChannelProgramGuideAdapter.programStatus(program)
        if (status != "future") return
        if (program.startAt.isPastDate()) {
            showToast(context.getString(com.syveria.resources.R.string.guide_no_program))
            return
        }

        // Duplicates are found by type and programme id, so the same programme cannot get two
        // reminders.
        if (RemindersManager.hasReminder("PROGRAM_REMINDER", program.id.toString())) {
            showToast(
                context.getString(
                    com.syveria.resources.R.string.channel_program_guide_reminder_exists,
                    program.title.orEmpty()
                )
            )
            return
        }

        // The guide's channel is preferred, with the programme's own channel id as a fallback.
        val channelId = channel?.id?.toString() ?: program.channelId?.toString()
        val params = Bundle().apply {
            putString("_type", "PROGRAM_REMINDER")
            putString("_id", program.id.toString())
            putString("_channel_id", channelId)
            putString("_icon", program.icon)
            putString("_title", program.title)
            putString("_message", program.content)
        }
        // The id is taken once so the scheduled alarm and the saved record share it.
        val reminderId = RemindersManager.getReminderId(REMINDER_TYPE_PROGRAM)
        RemindersManager.startReminder(context, program.startAt, params, reminderId)
        // Saving the record after scheduling lets later hasReminder calls find this programme.
        RemindersManager.saveReminder(
            Reminder(
                remindId = reminderId,
                startTime = program.startAt.time,
                stopTime = program.stopAt.time,
                params = mapOf(
                    "type" to REMINDER_TYPE_PROGRAM,
                    "id" to program.id.toString(),
                    "title" to (program.title ?: ""),
                    "message" to (program.content ?: ""),
                    "icon" to (program.icon ?: ""),
                    "channel_id" to channelId.toString()
                )
            )
        )
        showToast(
            context.getString(
                com.syveria.resources.R.string.reminder_set_info,
                program.title,
                program.startAt.format("yyyy-MM-dd HH:mm:ss")
            )
        )
    }

    private fun scheduleRecording(program: EpgChannelProgram) {
        val programGuideUlid = program.ulid
        // A blank ulid means there is nothing to send, so the request is skipped with a message.
        if (programGuideUlid.isBlank()) {
            showToast(context.getString(com.syveria.resources.R.string.common_channel_not_found))
            return
        }
        val request = RecordingScheduleRequest(programUlid = programGuideUlid)

        // Without a lifecycle owner no request is made and nothing is shown.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            SharedManager.apiCall()
                .recordingScheduleCreate(request)
                .callback(lifecycleOwner.lifecycleScope) {
                    onSuccess { result ->
                        if (result.isStreamLimit()) {
                            showRecordingLimitDialog(result) {
                                scheduleRecording(program)
                            }
                        } else {
                            // A server message takes priority; otherwise the text depends on
                            // whether the programme is already on air.
                            val message = when {
                                result.isOnAir() -> context.getString(
                                    com.syveria.resources.R.string.catchup_filter_recording
                                )

                                else -> context.getString(
                                    com.syveria.resources.R.string.channel_program_guide_recording_scheduled,
                                    program.title.orEmpty()
                                )
                            }
                            showToast(result.message ?: message)
                        }
                    }
                    // The error's own message is used when it exists, with a fixed fallback
                    // otherwise.
                    onError { showToast(it.message ?: "Failed to schedule recording") }
                }
        }
    }

    private fun showRecordingLimitDialog(
        result: RecordingScheduleResult,
        onProceed: () -> Unit
    ) {
        // Needs a FragmentActivity; the tag check stops a second dialog opening over one that is
        // already showing.
        val activity = context as? FragmentActivity ?: return
        if (activity.supportFragmentManager.findFragmentByTag("DevicesDialogFragment") != null) return

        DevicesDialogFragment().apply {
            // Nested session data is preferred, then the top-level fields, then 0 and an empty
            // list.
            setSessionDevices(
                result.sessionDevicesData?.deviceLimit ?: result.deviceLimit ?: 0,
                result.sessionDevicesData?.devices ?: result.devices ?: emptyList()
            )
            arguments = Bundle().apply {
                putString("type", "session-terminate")
                putString("title", result.title)
                putString("message", result.message)
            }
            callbackListener { onProceed() }
            show(activity.supportFragmentManager, "DevicesDialogFragment")
        }
    }

    private fun showToast(message: String) {
        (context as? HomeActivity)?.showNotification(message)
    }

    companion object {
        /**
         * The same value is also passed as a literal to hasReminder and in the reminder Bundle.
         */
        private const val REMINDER_TYPE_PROGRAM = "PROGRAM_REMINDER"
    }

    // endregion
}
