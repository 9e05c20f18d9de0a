/*
 * Runs a three-column TV channel menu: categories on the left, the channels of the selected
 * category in the middle, and the programme guide of the focused channel on the right.
 * showChannelMenu builds the category list once and wires up the selection listener and the D-pad
 * key handlers. Selecting a category waits briefly and then calls loadChannels, and focusing a
 * channel waits and then calls loadChannelProgrammeGuide. That method either filters the shared
 * guide or, on the ATSC module, streams the guide from the network into a collector. Both waits
 * share one job, so a newer event cancels any pending one from either list, and the channel id
 * stored by showChannelMenu is used by the next loadChannels to focus that channel. Clicking a
 * programme sets a reminder, or, through programGuideOptions, offers a reminder and, on ATSC,
 * recording bookings.
 */
package com.syveria.android.tv.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.RecordingScheduleRequest
import com.syveria.android.sdk.catchup.RecordingScheduleResult
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.extentions.backendCasOmsClient
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isPastDate
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository
import com.syveria.android.tv.adapter.MenuCategoryAdapter
import com.syveria.android.tv.adapter.MenuChannelListAdapter
import com.syveria.android.tv.adapter.MenuProgrammeGuideAdapter
import com.syveria.android.tv.databinding.ChannelMenuViewBinding
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.listeners.MenuListener
import com.syveria.android.tv.utils.RemindersManager
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber
import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

class ChannelMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives onChannelPressed with the clicked channel and the selected category; while null,
     * channel clicks do nothing.
     */
    var channelMenuItemSelector: ChannelMenuItemSelector? = null
    /**
     * Created by the first loadChannels and reused afterwards; later loads only submit a new list
     * to it.
     */
    private var channelAdapter: MenuChannelListAdapter? = null
    /**
     * Null until the first showChannelMenu builds the categories; showSearch and onChannelChange
     * do nothing to the lists while it is null.
     */
    internal var menuCategoryAdapter: MenuCategoryAdapter? = null
    val binding = ChannelMenuViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Single pending wait-then-load job shared by category selection and channel focus; each event
     * cancels it before relaunching, so only the last event within the delay triggers a load.
     */
    private var channelQueue: Job? = null
    /**
     * The running ATSC guide request; it is cancelled whenever another channel, or null, is asked
     * for, so the collector of an earlier channel stops receiving.
     */
    private var programGuideQueue: Job? = null
    /**
     * Set by showChannelMenu and cleared by the very next loadChannels whether or not that
     * category contains the channel, so it steers only one load.
     */
    private var autoSelectChannelId: Long? = null
    /**
     * Wait in milliseconds used both before loading a category's channels and before loading a
     * channel's guide.
     */
    internal val uiUpdateDelayDuration = 250L

    init {
        initView(context, attrs)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Opens the menu on its "All" category, where every channel can be looked up; before the menu
     * was first filled it only shows.
     */
    fun showSearch() {
        val categories = menuCategoryAdapter?.currentList
        // Null when the All entry is absent (hidden by channelMenuHideAll) or the menu was never
        // built; in both cases the lists are left as they are.
        val all = categories?.indexOfFirst { it.localGenre == "ALL" }?.takeIf { it > -1 }
        if (categories != null && all != null) {
            // Leaves exactly one category flagged, the All entry, before the adapter redraws.
            categories.forEachIndexed { index, category -> category.isSelected = index == all }
            menuCategoryAdapter?.notifyDataSetChanged()
            binding.categoryRecyclerView.setSelectedPosition(all)
            loadChannels(categories[all])
        }
        show()
    }

    /**
     * Read once when the view is constructed; every list, count and lookup in this class except
     * the reminder channel lookups uses this same reference instead of calling safeChannels()
     * again.
     */
    private val tempChannels = SharedManager.safeChannels()

    /**
     * Returns null and changes nothing when the channel is already in the given category.
     * Otherwise it moves the menu to the channel's first category, loads its channels and returns
     * it, for example channel 7 viewed from Favorites without being a favourite switches to its
     * first category. It also returns null when that category is not in the menu.
     */
    fun onChannelChange(
        channel: EpgChannel,
        category: EpgChannelCategory
    ): EpgChannelCategory? {
        if (!validCategoryForChannel(channel, category)) {
            menuCategoryAdapter?.currentList?.forEach {
                it.isSelected = it.id == channel.firstCategory()
            }
            menuCategoryAdapter?.notifyDataSetChanged()
            menuCategoryAdapter?.currentList?.let {
                val index = it.indexOfFirst { cat -> cat.id == channel.firstCategory() }
                if (index > -1) {
                    binding.categoryRecyclerView.scrollToPosition(index)
                    // Selection is posted so it runs after the scroll has laid out the target row.
                    binding.categoryRecyclerView.post {
                        binding.categoryRecyclerView.setSelectedPosition(index)
                    }
                }
            }
            val newCategory =
                menuCategoryAdapter?.currentList?.firstOrNull { it.id == channel.firstCategory() }
            newCategory?.let { loadChannels(it) }
            return newCategory
        }
        return null
    }

    /**
     * Builds the whole list for the category through categoryChannels, including the store reads
     * and the sorting, only to test membership.
     */
    fun validCategoryForChannel(channel: EpgChannel, category: EpgChannelCategory): Boolean {
        return categoryChannels(category).any { it.id == channel.id }
    }
    /**
     * The first call, when no adapter is attached yet, builds the categories, adapters and key
     * handlers. Later calls only refresh the History count, redraw the channels and refocus the
     * given channel. The channel id is kept so that the next loadChannels selects it.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun showChannelMenu(channel: EpgChannel, navigationCategory: EpgChannelCategory) {
        autoSelectChannelId = channel.id
        if (binding.categoryRecyclerView.adapter == null) {
            // Item animators are removed and smooth focus changes are turned off so rows jump
            // straight to D-pad positions. Focus is not allowed out through the sides, so moving
            // between columns happens only through the key intercept listeners set below.
            binding.categoryRecyclerView.itemAnimator = null
            binding.channelRecyclerView.itemAnimator = null
            binding.guideRecyclerView.itemAnimator = null
            binding.categoryRecyclerView.setSmoothFocusChangesEnabled(false)
            binding.channelRecyclerView.setSmoothFocusChangesEnabled(false)
            binding.guideRecyclerView.setSmoothFocusChangesEnabled(false)
            binding.categoryRecyclerView.setFocusOutSideAllowed(false, false)
            binding.channelRecyclerView.setFocusOutSideAllowed(false, false)
            binding.guideRecyclerView.setFocusOutSideAllowed(false, false)
            binding.categoryRecyclerView.setSmoothScrollSpeedFactor(5f)
            binding.categoryRecyclerView.setItemPrefetchEnabled(true)
            binding.channelRecyclerView.setSmoothScrollSpeedFactor(5f)
            val menuCategoryList: MutableList<EpgChannelCategory> = ArrayList()
            // The synthetic entries (All, History, Favorites) are told apart by localGenre, not by
            // id, and each is pre-selected only when navigationCategory carries the same
            // localGenre.
            if (!CasApplication.context.properties().channelMenuHideAll) {
                menuCategoryList.add(EpgChannelCategory(
                    id = 1_000_000_001L,
                    drawable = com.syveria.android.tv.R.drawable.category_all,
                    name = "All",
                ).apply {
                    localGenre = "ALL"
                    isSelected = navigationCategory.localGenre == "ALL"
                    // All counts every available channel.
                    count = tempChannels.size
                })
            }
            menuCategoryList.add(
                EpgChannelCategory(
                    id = 1_000_000_002L,
                    drawable = com.syveria.android.tv.R.drawable.category_history,
                    name = context.getString(com.syveria.resources.R.string.common_history),
                ).apply {
                    localGenre = "History"
                    this.isSelected = navigationCategory.localGenre == "History"
                    // The count is the number of non-empty ';'-separated entries in the stored
                    // history, e.g. "12;7;99" gives 3, including ids whose channel is no longer
                    // available.
                    count = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").count { it.isNotEmpty() }
                }
            )
            menuCategoryList.add(
                EpgChannelCategory(
                    id = 1_000_000_003L,
                    drawable = com.syveria.android.tv.R.drawable.category_bookmark,
                    name = context.getString(com.syveria.resources.R.string.common_favorite),
                ).apply {
                    localGenre = "Favorites"
                    this.isSelected = navigationCategory.localGenre == "Favorites"
                    // Counts every stored favourite id, including ids with no channel in
                    // tempChannels, while the list built by categoryChannels shows only the
                    // available ones.
                    count = StoreKey.FAVORITE_CHANNELS.asSetList().size
                }
            )
            // Only visible categories that contain at least one available channel are listed
            SharedManager.channelCategories.forEach { category ->
                if (tempChannels.isNotEmpty()) {
                    // Stops at the first channel carrying the category; the count is then taken
                    // over all channels. For example, a category held by channels A and C is added
                    // once with count 2.
                    for (tempChannel in tempChannels) {
                        if (tempChannel.categories?.contains(category.id) == true) {
                            if (category.isVisible == true) {
                                // These objects come from SharedManager.channelCategories and are
                                // flagged in place. A server category is pre-selected only when it
                                // is the channel's first category and the navigation came from a
                                // non-synthetic category (localGenre null).
                                category.isSelected =
                                    category.id == channel.firstCategory() && navigationCategory.localGenre == null
                                category.count =
                                    tempChannels.count { it.categories?.contains(category.id) == true }
                                menuCategoryList.add(category)
                            }
                            break
                        }
                    }
                }
            }
            // Prefetches every category row, since the whole list is small and known here.
            binding.categoryRecyclerView.setInitialPrefetchItemCount(menuCategoryList.size)
            menuCategoryAdapter = MenuCategoryAdapter().apply {
                submitList(menuCategoryList)
            }
            binding.categoryRecyclerView.adapter = menuCategoryAdapter
            // No pre-selected entry happens, for example, when navigation came from All while All
            // is hidden; focus then goes to the category list without a selected row.
            val selected = menuCategoryList.indexOfFirst { it.isSelected }.takeIf { it > -1 }
            if (selected != null) {
                binding.categoryRecyclerView.scrollToPosition(selected)
                binding.categoryRecyclerView.post {
                    binding.categoryRecyclerView.setSelectedPosition(selected)
                }
            } else {
                binding.categoryRecyclerView.requestFocus()
            }
            binding.categoryRecyclerView.addOnViewHolderSelectedListener(object :
                OnViewHolderSelectedListener {
                override fun onViewHolderDeselected(
                    view: DpadRecyclerView,
                    holder: RecyclerView.ViewHolder
                ) {
                    super.onViewHolderDeselected(view, holder)
                }

                override fun onViewHolderSelectedAndAligned(
                    view: DpadRecyclerView,
                    holder: RecyclerView.ViewHolder,
                    position: Int,
                    subPosition: Int
                ) {
                    super.onViewHolderSelectedAndAligned(view, holder, position, subPosition)
                }

                override fun onViewHolderSelected(
                    parent: DpadRecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subPosition: Int
                ) {
                    // A selection cancels the pending job, waits 250 ms and then loads that
                    // category, so scrolling quickly through five categories loads only the last
                    // one. Without a lifecycle owner nothing is launched, channelQueue becomes
                    // null and no channels load.
                    channelQueue?.cancel()
                    channelQueue = this@ChannelMenuView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(uiUpdateDelayDuration.toDuration(DurationUnit.MILLISECONDS))
                        loadChannels(menuCategoryList[position])
                    }
                }
            })
            // Category key handling is delegated with the same list and this view, so it can use
            // the internal loaders.
            binding.categoryRecyclerView.setOnKeyInterceptListener(
                CategoryKeyInterceptListener(
                    menuCategoryList,
                    this
                )
            )
            // Left is always consumed. When a category is selected it drops that category's
            // highlight, returns focus to the category list and clears the guide. Right is
            // consumed only when the guide is visible; otherwise it falls through to the list's
            // default handling.
            binding.channelRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(keyEvent: KeyEvent): Boolean {
                    if (keycodeLeftDpad(keyEvent)) {
                        val position = binding.categoryRecyclerView.selectedPosition
                        if(position > -1){
                            menuCategoryList[position].isSelected = false
                            menuCategoryAdapter?.notifyItemChanged(position, null)
                            binding.categoryRecyclerView.requestFocus()
                            // Null clears the guide column: on ATSC it only cancels the running
                            // request; otherwise bindChannelProgrammeGuide filters for a channel
                            // id equal to null.
                            loadChannelProgrammeGuide(null)
                        }
                        return true
                    } else if (keycodeRightDpad(keyEvent)) {
                        if (binding.guideRecyclerView.isVisible) {
                            val position = binding.channelRecyclerView.selectedPosition
                            if(position > -1){
                                // Keeps the channel row marked as the one the guide belongs to
                                // while focus is in the guide; the guide's Left handler clears the
                                // mark.
                                channelAdapter?.currentList?.get(position)?.isSelected = true
                                channelAdapter?.notifyItemChanged(position, null)
                                binding.guideRecyclerView.requestFocus()
                            }
                            return true
                        }
                    }
                    return false
                }
            })
            // Only Left is handled: it clears the channel mark and gives focus back to the channel
            // list; every other key returns false for default handling.
            binding.guideRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(keyEvent: KeyEvent): Boolean {
                    if (keycodeLeftDpad(keyEvent)) {
                        val position = binding.channelRecyclerView.selectedPosition
                        if(position > -1){
                            channelAdapter?.currentList?.get(position)?.isSelected = false
                            channelAdapter?.notifyItemChanged(position, null)
                            binding.channelRecyclerView.requestFocus()
                        }
                        return true
                    }
                    return false
                }
            })
        } else {
            // History may have grown since the menu was built, so only its count is recomputed;
            // Favorites and server category counts keep their first values.
            menuCategoryAdapter?.currentList?.let {
                val historyCategory = it.firstOrNull { item -> item.localGenre == "History" }
                if (historyCategory != null) {
                    historyCategory.count = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").count { it.isNotEmpty() }
                    val historyIndex = menuCategoryAdapter?.currentList
                        ?.indexOfFirst { item -> item.localGenre == "History" } ?: -1
                    menuCategoryAdapter?.notifyItemChanged(historyIndex, null)
                }
            }
            // Redraws every channel row from the already submitted list without resubmitting it.
            binding.channelRecyclerView.adapter?.notifyDataSetChanged()
            channelAdapter?.currentList?.let {
                // When the loaded category does not contain the channel, focus stays where it is,
                // and autoSelectChannelId remains set until the next loadChannels.
                val index = it.indexOfFirst { item -> item.id == channel.id }.takeIf { idx -> idx > -1 }
                if (index != null) {
                    binding.channelRecyclerView.scrollToPosition(index)
                    binding.channelRecyclerView.post {
                        binding.channelRecyclerView.setSelectedPosition(index)
                        // requestFocus can fail, for example when the view is not currently shown;
                        // the failure is only logged.
                        if (!binding.channelRecyclerView.requestFocus()) {
                            Timber.e("Failed to focus channel index $index")
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the three key intercept listeners; the category selection listener and the
     * adapters stay attached, so column switching by Left and Right stops while selecting a
     * category still loads channels.
     */
    fun release() {
        binding.categoryRecyclerView.setOnKeyInterceptListener(null)
        binding.channelRecyclerView.setOnKeyInterceptListener(null)
        binding.guideRecyclerView.setOnKeyInterceptListener(null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }

    /**
     * Replaces the middle column with the category's channels and hides the guide until a channel
     * is focused. It then selects the pending channel when one is set, otherwise the first row.
     * For example, autoSelectChannelId 42 at index 3 scrolls to row 3, selects it and focuses the
     * list; if 42 is absent, nothing is selected and the id is still cleared.
     */
    internal fun loadChannels(category: EpgChannelCategory) {
        val channels = categoryChannels(category)
        if (channelAdapter == null) {
            channelAdapter = MenuChannelListAdapter(object: MenuListener{
                override fun onChannelFocused(channel: EpgChannel) {
                    channelQueue?.cancel()
                    // Shares channelQueue with category selection, so focusing a channel also
                    // cancels a category load still waiting out its delay, and the reverse.
                    channelQueue = this@ChannelMenuView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(uiUpdateDelayDuration.toDuration(DurationUnit.MILLISECONDS))
                        loadChannelProgrammeGuide(channel)
                    }
                }

                override fun onChannelClick(channel: EpgChannel) {
                    super.onChannelClick(channel)
                    // Passes the category at the category list's selected position; with no
                    // selected row (-1) the click is dropped.
                    val position = binding.categoryRecyclerView.selectedPosition
                    if(position > -1){
                        channelMenuItemSelector?.onChannelPressed(channel, menuCategoryAdapter?.currentList?.get(position)!!)
                    }
                }
            })
        }
        binding.channelRecyclerView.setInitialPrefetchItemCount(channels.size)
        channelAdapter?.submitList(channels)
        binding.channelRecyclerView.adapter = channelAdapter
        // INVISIBLE keeps the column's space while the guide reloads; the Right key handler checks
        // isVisible, so the guide cannot be entered until bindChannelProgrammeGuide makes it
        // VISIBLE.
        binding.guideRecyclerView.visibility = View.INVISIBLE
        if (autoSelectChannelId != null) {
            val channelIndex =
                channels.indexOfFirst { it.id == autoSelectChannelId }.takeIf { it > -1 }
            if (channelIndex != null) {
                binding.channelRecyclerView.scrollToPosition(channelIndex)
                binding.channelRecyclerView.post {
                    binding.channelRecyclerView.setSelectedPosition(channelIndex)
                }
                binding.channelRecyclerView.requestFocus()
            }
            autoSelectChannelId = null
        } else if (channels.isNotEmpty()) {
            // Posted so the first row is selected after the new list has been laid out.
            binding.channelRecyclerView.post{
                binding.channelRecyclerView.scrollToPosition(0)
                binding.channelRecyclerView.setSelectedPosition(0)
            }
        }
    }

    /**
     * Maps the category to its channels: the three synthetic entries by localGenre, any other by
     * category id, sorted by CategoryChannelsComparator. Favorites keep the order of tempChannels
     * and compare ids as strings, because the store holds strings; for example favourites
     * {"7","12"} with channels [12, 3, 7] give [12, 7].
     */
    private fun categoryChannels(category: EpgChannelCategory): List<EpgChannel> {
        return when (category.localGenre) {
            "ALL" -> {
                tempChannels.sortedWith(AllChannelsComparator())
            }
            "Favorites" -> {
                val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()
                tempChannels.filter { favorites.contains(it.id.toString()) }
            }
            "History" -> {
                // Keeps the stored history order and skips channels that are no longer available
                val list = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";")
                    .filter { sid ->
                        tempChannels.any { channel ->
                            channel.id.toString() == sid
                        }
                    }
                // Every sid left here matched a channel in the filter above, so first always finds
                // one; a repeated id such as "7;7" yields channel 7 twice.
                list.map { sid -> tempChannels.first { channel -> channel.id.toString() == sid } }
            }
            else -> tempChannels.filter { it.categories?.contains(category.id) == true }
                .sortedWith(CategoryChannelsComparator())
        }
    }

    /**
     * Chooses the guide source by module: ATSC fetches per channel from the network, others wait
     * for SharedManager.loadProgrammeGuide and then filter the shared guide. The method has no
     * delay of its own; the focus listener adds the wait.
     */
    internal fun loadChannelProgrammeGuide(channel: EpgChannel?) {
        val properties = CasApplication.context.properties()
        if (properties.casModule == CasModule.ATSC) {
            loadChannelProgramGuideAdvance(channel)
            return
        }
        SharedManager.loadProgrammeGuide {
            bindChannelProgrammeGuide(channel)
        }
    }

    private fun bindChannelProgrammeGuide(channel: EpgChannel?) {
        // Keeps programmes that have not yet ended (stopAt after now), in the shared list's order,
        // capped at 20.
        val list =
            SharedManager.channelProgrammeGuide.filter { it.channelId == channel?.id && it.stopAt > Date() }.take(20)
        binding.apply {
            // An empty result hides both the guide list and the info header; the header texts then
            // keep the previous values, but they are not shown.
            if (list.isEmpty()) {
                binding.guideRecyclerView.visibility = View.GONE
                binding.guideInfo.visibility = View.GONE
            } else {
                binding.guideRecyclerView.visibility = View.VISIBLE
                binding.guideInfo.visibility = View.VISIBLE
            }
            val firstProgram = list.firstOrNull()
            if (firstProgram != null) {
                binding.guideInfo.visibility = View.VISIBLE
                binding.programText.text = firstProgram.title
                binding.durationText.text =
                    "${format(firstProgram.startAt, "hh:mm a")} - ${format(firstProgram.stopAt, "hh:mm a")}"
                binding.programDescription.text = firstProgram.content
            }
        }
        // A new adapter is created for each bind, and its listener uses this list, so adapter
        // indexes line up with list. Clicking here sets a reminder directly, with no options
        // dialog, and ignores programmes that have already started without any message.
        val programGuideAdapter = MenuProgrammeGuideAdapter(object: MenuListener{
            override fun onProgrammeFocus(index: Int) {
                binding.apply {
                    programText.text = list[index].title
                    durationText.text = list[index].formattedProgrammeTime()
                    programDescription.text = list[index].content
                }
            }
            override fun onProgrammeClick(index: Int) {
                if(!list[index].startAt.isPastDate()){
                    // The toast is shown only when the root view's context is an Activity; the
                    // reminder is scheduled either way.
                    if(binding.root.context is Activity) MotionToast.darkColorToast((binding.root.context as Activity), context.getString(com.syveria.resources.R.string.reminder_set), context.getString(com.syveria.resources.R.string.reminder_set_info, list[index].title, format(list[index].startAt, "yyyy-MM-dd HH:mm:ss")),
                        MotionToastStyle.INFO,
                        MotionToast.GRAVITY_BOTTOM,
                        10000L,
                        ResourcesCompat.getFont(binding.root.context, com.syveria.resources.R.font.black))

                    Timber.v("Time ${list[index].startAt}")
                    // Looked up fresh from SharedManager; when no channel matches, the bundle gets
                    // null and the saved map gets the text "null" from toString.
                    val channelId = SharedManager.safeChannels().firstOrNull { it.id == list[index].channelId }?.id
                    val intent = Bundle()
                    intent.putString("_type", "PROGRAM_REMINDER")
                    intent.putString("_id", list[index].id.toString())
                    intent.putString("_channel_id", channelId?.toString())
                    intent.putString("_icon", list[index].icon)
                    intent.putString("_title", list[index].title)
                    intent.putString("_message", list[index].content)

                    // The same id is used to schedule the alarm and to save the Reminder, which
                    // links the stored record to the scheduled one.
                    val reminderId = RemindersManager.getReminderId("PROGRAM_REMINDER")
                    RemindersManager.startReminder(context, list[index].startAt, intent, reminderId)

                    val reminder = Reminder(reminderId, list[index].startAt.time, list[index].stopAt.time, mapOf(
                        "type" to "PROGRAM_REMINDER",
                        "id" to list[index].id.toString(),
                        "title" to list[index].title,
                        "message" to list[index].content,
                        "icon" to list[index].icon,
                        "channel_id" to channelId.toString(),
                    ))
                    RemindersManager.saveReminder(reminder)
                }
            }
        })
        programGuideAdapter.submitList(list)
        binding.guideRecyclerView.adapter = programGuideAdapter
    }

    /**
     * Cancels any earlier request first; a null channel stops there. Otherwise the request runs in
     * the view's lifecycle scope, errors go to ChannelProgrammeGuideErrorHandler and results go to
     * ChannelProgrammeGuideCollector with this view. Without a lifecycle owner nothing is
     * requested.
     */
    private fun loadChannelProgramGuideAdvance(channel: EpgChannel?) {
        programGuideQueue?.cancel()
        channel?.let{ channel ->
            programGuideQueue = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                CasOmsNetworkRepository(context.backendCasOmsClient()).channelProgrammeGuideList(
                    channel.id.toString(),
                    mapOf(
                        "list" to "list"
                    )
                ).catch(ChannelProgrammeGuideErrorHandler()).collect(ChannelProgrammeGuideCollector(this@ChannelMenuView))
            }
        }
    }

    /**
     * The option order defines the indexes handled below: 0 sets a reminder, 1 records once, 2
     * records the series. Outside ATSC only index 0 is offered. The dialog is shown only when the
     * context is a FragmentActivity.
     */
    internal fun programGuideOptions(program: EpgChannelProgram) {
        val optionDialog = OptionDialogFragment()

        val bundle = Bundle()
        bundle.putSerializable("type", OptionDialogType.CONFIRM)
        bundle.putString("title", "Program Options")
        bundle.putString(
            "message",
            "Choose appropriate action for the program \"${program.title}\" scheduled at ${
                format(
                    program.startAt,
                    "yyyy-MM-dd HH:mm:ss"
                )
            }"
        )
        val options = if(CasApplication.context.properties().casModule == CasModule.ATSC){
            listOf(
                OptionListItem(id = "reminder", name = "Set Reminder"),
                OptionListItem(id = "record_once", name = "Record Once"),
                OptionListItem(id = "record_series", name = "Record Series")
            )
        } else{
            listOf(
                OptionListItem(id = "reminder", name = "Set Reminder")
            )
        }
        bundle.putParcelableArrayList(
            "options", ArrayList(options)
        )
        optionDialog.arguments = bundle

        optionDialog.setSelectionListener { index ->
            optionDialog.dismiss()
            Timber.v("Selected option index: $index for program ${program.title}")
            // Index 1 books with repeat false and index 2 with repeat true.
            if (index == 0) {
                setProgramReminder(program)
            } else {
                bookRecording(program, index == 2)
            }
        }

        (context as? FragmentActivity)?.let { activity ->
            optionDialog.show(activity.supportFragmentManager, "OptionDialog")
        }
    }

    /**
     * Posts a schedule request for the programme's ulid and handles only success here. A
     * stream-limit result opens the device dialog, whose callback repeats the same booking; any
     * other success shows a toast. Without a lifecycle owner no request is sent.
     */
    private fun bookRecording(program: EpgChannelProgram, isSeries: Boolean) {
        val request = RecordingScheduleRequest(
            programUlid = program.ulid,
            repeat = isSeries
        )
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            callback(
                call = SharedManager.apiCall().recordingScheduleCreate(request),
                lifecycleScope = scope
            ) {
                onSuccess {
                    if (it.isStreamLimit()) {
                        // The retry calls bookRecording again with the same arguments, so a limit
                        // that is still reached opens the dialog again.
                        showRecordingLimitDialog(it) { bookRecording(program, isSeries) }
                        return@onSuccess
                    }
                    MotionToast.darkColorToast(
                        context as FragmentActivity,
                        if (it.isOnAir()) "Recording" else "Recording Scheduled",
                        it.message
                            ?: "The program \"${program.title}\" has been scheduled for recording.",
                        MotionToastStyle.SUCCESS,
                        MotionToast.GRAVITY_BOTTOM,
                        10000L,
                        ResourcesCompat.getFont(context, com.syveria.resources.R.font.black),
                    )
                }
            }
        }
    }

    /**
     * Returns early when the context is not a FragmentActivity or a dialog with this tag already
     * exists, so repeated limit results do not stack dialogs.
     */
    private fun showRecordingLimitDialog(result: RecordingScheduleResult, retry: () -> Unit) {
        val fragmentManager = (context as? FragmentActivity)
            ?.supportFragmentManager
            ?: return

        if (fragmentManager.findFragmentByTag("DevicesDialogFragment") != null) return

        val dialogFragment = DevicesDialogFragment()
        // Prefers the nested session data, then the top-level field, then 0; the device list falls
        // back the same way to an empty list.
        val deviceLimit = result.sessionDevicesData?.deviceLimit
            ?: result.deviceLimit
            ?: 0
        val devices = result.sessionDevicesData?.devices
            ?: result.devices
            ?: emptyList()

        dialogFragment.setSessionDevices(deviceLimit, devices)

        val args = Bundle().apply {
            putString("type", "session-terminate")
            putString("title", result.title)
            putString("message", result.message)
        }
        dialogFragment.arguments = args
        // Confirming in the dialog reruns the original booking through retry.
        dialogFragment.callbackListener {
            retry()
        }
        dialogFragment.show(fragmentManager, "DevicesDialogFragment")
    }

    /**
     * Refuses programmes that have already started with an error toast. Otherwise it shows a
     * confirmation, schedules an alarm at startAt with the bundle and saves a Reminder that holds
     * the start and stop times in milliseconds. The bundle keys carry a leading underscore; the
     * saved map uses the same fields without it.
     */
    private fun setProgramReminder(program: EpgChannelProgram) {
        if (program.startAt.isPastDate()) {
            MotionToast.darkColorToast((binding.root.context as Activity), context.getString(com.syveria.resources.R.string.program_already_started_title), context.getString(com.syveria.resources.R.string.program_already_started_message, program.title ?: "", format(program.startAt, "yyyy-MM-dd HH:mm:ss")),
                MotionToastStyle.ERROR,
                MotionToast.GRAVITY_BOTTOM,
                10000L,
                ResourcesCompat.getFont(context, com.syveria.resources.R.font.black))
            return
        }

        if(binding.root.context is Activity) MotionToast.darkColorToast((binding.root.context as Activity), context.getString(com.syveria.resources.R.string.reminder_set), context.getString(com.syveria.resources.R.string.reminder_set_info, program.title, format(program.startAt, "yyyy-MM-dd HH:mm:ss")),
            MotionToastStyle.INFO,
            MotionToast.GRAVITY_BOTTOM,
            10000L,
            ResourcesCompat.getFont(binding.root.context, com.syveria.resources.R.font.black))

        Timber.v("Time ${program.startAt}")
        // Same lookup as in the guide click: an unmatched channel leaves null in the bundle and
        // the text "null" in the saved map.
        val channelId = SharedManager.safeChannels().firstOrNull { it.id == program.channelId }?.id
        val intent = Bundle()
        intent.putString("_type", "PROGRAM_REMINDER")
        intent.putString("_id", program.id.toString())
        intent.putString("_channel_id", channelId?.toString())
        intent.putString("_icon", program.icon)
        intent.putString("_title", program.title)
        intent.putString("_message", program.content)

        val reminderId = RemindersManager.getReminderId("PROGRAM_REMINDER")
        RemindersManager.startReminder(context, program.startAt, intent, reminderId)

        val reminder = Reminder(reminderId, program.startAt.time, program.stopAt.time, mapOf(
            "type" to "PROGRAM_REMINDER",
            "id" to program.id.toString(),
            "title" to program.title,
            "message" to program.content,
            "icon" to program.icon,
            "channel_id" to channelId.toString(),
        ))
        RemindersManager.saveReminder(reminder)
    }
}
