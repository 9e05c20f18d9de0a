/*
 * Builds a day-by-day channel guide. It filters the shared channel list by HD, category and
 * language, publishes one row per channel, and fetches each day's programmes from the API in
 * batches. Every filter or date change goes through resetAndLoadGuide. That call bumps a
 * generation counter, so callbacks from earlier requests change nothing. Only one batch is in
 * flight at a time, guarded by isFetchingBatch, and later batches start on scroll or on a visible
 * refresh. Empty or failed responses fall back to the cached programme guide, trimmed to the
 * selected day's window.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.getStartOfDay
import com.syveria.android.sdk.utils.startOfDay
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import timber.log.Timber

/** True when both dates fall on the same local calendar day. */
private fun Date.isSameLocalDay(other: Date): Boolean {
    // Compares the getStartOfDay values of both dates as epoch millis, so two times within the
    // same day give equal values.
    return getStartOfDay(this).time == getStartOfDay(other).time
}

class ChannelGuideViewModel(private val action: ChannelGuideInitAction) : ViewModel() {
    private val _loading = MutableLiveData(false)
    private val _refreshing = MutableLiveData(false)
    private val _rows = MutableLiveData<List<ChannelGuideRow>>(emptyList())
    private val _selectedDate = MutableLiveData(Date().startOfDay)
    private val _scrollToNow = MutableLiveData(false)
    private val _categoryOptions = MutableLiveData<List<ChannelGuideFilterOption<Long?>>>(emptyList())
    private val _languageOptions = MutableLiveData<List<ChannelGuideFilterOption<String?>>>(emptyList())

    val loading: LiveData<Boolean> = _loading
    val refreshing: LiveData<Boolean> = _refreshing
    val rows: LiveData<List<ChannelGuideRow>> = _rows
    val selectedDate: LiveData<Date> = _selectedDate
    val scrollToNow: LiveData<Boolean> = _scrollToNow
    var hdOnly = false
        private set
    var selectedCategoryId: Long? = null
        private set
    var selectedLanguageCode: String? = null
        private set
    val categoryOptions: LiveData<List<ChannelGuideFilterOption<Long?>>> = _categoryOptions
    val languageOptions: LiveData<List<ChannelGuideFilterOption<String?>>> = _languageOptions

    /**
     * Channels that pass the current filters, ordered by channel number; rebuilt on every reset.
     */
    private var filteredChannels: List<EpgChannel> = emptyList()
    /**
     * Programmes received per channel id, kept sorted by start time and cleared on every reset.
     */
    private val programsByChannelId = mutableMapOf<Long, List<com.syveria.android.sdk.model.EpgChannelProgram>>()
    /**
     * Ids whose batch has finished, whether it brought programmes, fallback data or nothing, so
     * they are not requested again.
     */
    private val loadedChannelIds = mutableSetOf<Long>()
    /**
     * Ids in the batch currently in flight.
     */
    private val pendingChannelIds = mutableSetOf<Long>()
    private var isFetchingBatch = false
    /**
     * Incremented on every reset; each fetch captures it, and callbacks whose captured value no
     * longer matches return without touching state.
     */
    private var fetchGeneration = 0

    /**
     * Filter options are built before the first load.
     */
    init {
        setupFilterOptions()
        when (action) {
            ChannelGuideInitAction.Load -> resetAndLoadGuide(scrollToNow = true)
        }
    }

    /**
     * Returns DAY_COUNT dates starting at today's start of day, each one calendar day after the
     * last; with DAY_COUNT 3 this gives today, tomorrow and the day after.
     */
    fun dayDates(): List<Date> {
        val startOfToday = Date().startOfDay
        return (0 until ChannelGuideLayoutConstants.DAY_COUNT).map { offset ->
            val calendar = Calendar.getInstance().apply { time = startOfToday }
            calendar.add(Calendar.DAY_OF_YEAR, offset)
            calendar.time
        }
    }

    fun setSelectedDayIndex(index: Int) {
        val dates = dayDates()
        // An out-of-range index changes nothing and triggers no reload.
        if (index !in dates.indices) return
        _selectedDate.value = dates[index]
        // The guide scrolls to the current time only when the chosen day is today.
        val isToday = dates[index].isSameLocalDay(Date())
        resetAndLoadGuide(isToday)
    }

    fun toggleHdOnly() {
        hdOnly = !hdOnly
        resetAndLoadGuide(scrollToNow = false)
    }

    fun setCategory(categoryId: Long?) {
        selectedCategoryId = categoryId
        resetAndLoadGuide(scrollToNow = false)
    }

    fun setLanguage(languageCode: String?) {
        selectedLanguageCode = languageCode
        resetAndLoadGuide(scrollToNow = false)
    }

    fun refreshGuideData() {
        // Further calls are ignored while a sync is still running.
        if (_refreshing.value == true) return
        _refreshing.value = true
        // When the repository sync calls back, the flag is cleared and the guide reloads,
        // scrolling to now only if the selected date is today.
        EpgRepository().syncChannelGuide {
            _refreshing.value = false
            resetAndLoadGuide((_selectedDate.value ?: Date()).isSameLocalDay(Date()))
        }
    }

    fun onScrollNearEnd() {
        fetchNextBatch()
    }

    fun refreshVisibleGuideIfNeeded() {
        // Starts a fetch only when channels pass the filters but no programme data has been stored
        // yet.
        if (programsByChannelId.isEmpty() && filteredChannels.isNotEmpty()) {
            fetchNextBatch()
        }
    }

    fun consumeScrollToNow() {
        _scrollToNow.value = false
    }

    private fun setupFilterOptions() {
        // Category labels use the translation for the cached locale code, then the plain name,
        // then "Category".
        val localeCode = SharedManager.cache.localeCode
        _categoryOptions.value = buildList {
            add(ChannelGuideFilterOption(null, "All Categories"))
            SharedManager.channelCategories.forEach { category ->
                val name = category.nameTranslations?.toMap()?.get(localeCode) ?: category.name ?: "Category"
                add(ChannelGuideFilterOption(category.id, name))
            }
        }
        _languageOptions.value = buildList {
            add(ChannelGuideFilterOption(null, "All Languages"))
            // Distinct non-blank language codes across all channels, sorted; each is labelled with
            // the matching configured language name, or with the code itself.
            val languageCodes = SharedManager.safeChannels()
                .mapNotNull { it.language?.takeIf(String::isNotBlank) }
                .toSet()
                .sorted()
            val languages = SharedManager.safeOmsConfiguration()
                ?.locale
                ?.languages
                ?: emptyList()
            languageCodes.forEach { languageCode ->
                val codeName = languages
                    .firstOrNull { it.value == languageCode }
                    ?.name
                    ?: languageCode
                add(ChannelGuideFilterOption(languageCode, codeName))
            }
        }
    }

    private fun resetAndLoadGuide(scrollToNow: Boolean) {
        // Bumping the generation makes in-flight callbacks stale, and clearing isFetchingBatch
        // lets the new fetch start even while an old request is still running.
        fetchGeneration++
        isFetchingBatch = false
        programsByChannelId.clear()
        loadedChannelIds.clear()
        pendingChannelIds.clear()
        filteredChannels = buildFilteredChannels()
        // Publishing before the fetch shows every filtered channel as a loading row at once.
        publishRows()
        _scrollToNow.value = scrollToNow
        fetchNextBatch()
    }

    private fun buildFilteredChannels(): List<EpgChannel> {
        // A channel whose format is null counts as not HD; channels with no number sort last.
        return SharedManager.safeChannels().filter { channel ->
            if (hdOnly && !(channel.format ?: "").uppercase().contains("HD")) return@filter false
            if (selectedCategoryId != null && channel.firstCategory() != selectedCategoryId) return@filter false
            if (selectedLanguageCode != null && channel.language != selectedLanguageCode) return@filter false
            true
        }.sortedBy { it.channelNo ?: Int.MAX_VALUE }
    }

    private fun publishRows() {
        _rows.value = filteredChannels.map { channel ->
            val loaded = channel.id in loadedChannelIds
            val isPending = channel.id in pendingChannelIds
            ChannelGuideRow(
                channel = channel,
                programs = programsByChannelId[channel.id].orEmpty().sortedBy { it.startAt.time },
                isLoading = isPending || !loaded
            )
        }
    }

    private fun fetchNextBatch() {
        // Only one batch runs at a time; the next one starts on a later scroll or visible-refresh
        // call.
        if (isFetchingBatch) return
        val pending = filteredChannels
            .map { it.id }
            .filter { it !in loadedChannelIds && it !in pendingChannelIds }
        // With nothing left to fetch, the loading flag is cleared.
        if (pending.isEmpty()) {
            _loading.value = false
            return
        }

        // Takes the first API_BATCH_SIZE unfetched ids in channel-number order.
        val batch = pending.take(ChannelGuideLayoutConstants.API_BATCH_SIZE)
        val generation = fetchGeneration
        val date = _selectedDate.value ?: Date().startOfDay
        val params = dayWindowParams(date)
        Timber.tag("ChannelGuide").v(
            "fetch batch=%s window=%s..%s tz=%s start_at=%d stop_at=%d",
            batch.joinToString(","), params.start, params.end, params.timezone, params.startAt, params.stopAt
        )
        isFetchingBatch = true
        // The screen-wide loading flag is set only for the first batch after a reset; later
        // batches show loading only per row.
        _loading.value = loadedChannelIds.isEmpty()
        pendingChannelIds.addAll(batch)
        publishRows()

        collect(
            SharedManager.apiCall().channelGuideTv(
                startAt = params.startAt,
                stopAt = params.stopAt,
                timezone = params.timezone,
                channelId = batch,
                limit = ChannelGuideLayoutConstants.API_BATCH_SIZE
            )
        ) {
            onSuccess { response ->
                if (generation != fetchGeneration) return@onSuccess
                // An empty response is handled like a failure, using cached programmes instead.
                if (response.programs.isEmpty()) {
                    mergeMiniGuideFallback(batch, params)
                } else {
                    mergePrograms(response.programs, batch)
                }
            }
            onError {
                if (generation != fetchGeneration) return@onError
                // Fall back to the cached programme guide.
                mergeMiniGuideFallback(batch, params)
            }
            `finally` {
                // For the current generation only, the batch is marked loaded even without
                // programmes, and the lock is released. A stale batch leaves the flags alone,
                // because the reset has already cleared them.
                if (generation == fetchGeneration) {
                    pendingChannelIds.removeAll(batch)
                    loadedChannelIds.addAll(batch)
                    isFetchingBatch = false
                    _loading.value = false
                    publishRows()
                }
            }
        }
    }

    private fun mergePrograms(programs: List<com.syveria.android.sdk.model.EpgChannelProgram>, requestedChannelIds: List<Long>) {
        // Programmes for channels outside the batch are dropped; the rest are appended to what is
        // stored and re-sorted by start time.
        val requested = requestedChannelIds.toSet()
        programs
            .filter { it.channelId in requested }
            .groupBy { it.channelId!! }
            .forEach { (channelId, channelPrograms) ->
                programsByChannelId[channelId] = (programsByChannelId[channelId].orEmpty() + channelPrograms)
                    .sortedBy { it.startAt.time }
            }

        // Ensure requested channels exist in the map even when empty.
        requestedChannelIds.forEach { channelId ->
            programsByChannelId[channelId] = programsByChannelId[channelId].orEmpty().sortedBy { it.startAt.time }
        }
    }

    private fun mergeMiniGuideFallback(requestedChannelIds: List<Long>, window: DayWindowParams) {
        val requested = requestedChannelIds.toSet()
        // Keeps cached programmes for the requested channels that start at or after the window
        // start and before its end; programmes with no channel id are skipped.
        val fallback = SharedManager.channelProgrammeGuide
            .filter { program ->
                val channelId = program.channelId ?: return@filter false
                channelId in requested &&
                    !program.startAt.before(window.start) &&
                    program.startAt.before(window.end)
            }
        mergePrograms(fallback, requestedChannelIds)
    }

    class Factory(
        private val action: ChannelGuideInitAction
    ) : ViewModelProvider.Factory {
        /**
         * Returns a ChannelGuideViewModel whatever modelClass is asked for; the cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChannelGuideViewModel(action) as T
        }
    }

    companion object {
        /**
         * Spans the local day containing date in the system default zone, from that midnight to
         * the next. Because plusDays works on zoned time, a daylight-saving changeover day yields
         * a 23- or 25-hour window.
         */
        fun dayWindowParams(date: Date): DayWindowParams {
            val zoneId = ZoneId.systemDefault()
            val localDate = Instant.ofEpochMilli(date.time).atZone(zoneId).toLocalDate()
            val startAt = localDate.atStartOfDay(zoneId)
            val stopAt = startAt.plusDays(1)
            val start = java.util.Date.from(startAt.toInstant())
            val end = java.util.Date.from(stopAt.toInstant())
            val startAtMillis = startAt.toInstant().toEpochMilli()
            val stopAtMillis = stopAt.toInstant().toEpochMilli()
            return DayWindowParams(start, end, startAtMillis, stopAtMillis, zoneId.id)
        }
    }
}
