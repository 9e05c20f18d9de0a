/*
 * Keeps a snapshot of channels and the category tabs derived from it, filters that snapshot for a
 * chosen tab, and loads channel play data into observable state. `reload()` replaces the snapshot
 * and rebuilds the tabs. Both detail methods issue the same `channelPlay` request and write into
 * one shared LiveData, so the most recent response to arrive wins. `categories` is a plain
 * property, not LiveData, so callers must read it again after a reload.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.resources.R

/**
 * Provides:
 * - The category list (All Channels, Favorites + the categories that actually contain channels)
 * - Channels filtered by the currently-selected category
 * - Channel detail fetch and "validate subscription"
 */
class ChannelHomeRedesignViewModel : ViewModel() {

    /**
     * Sentinel IDs used for the built-in tabs.
     */
    companion object {
        /**
         * Both ids are matched before the generic branch in `channelsForCategory`, so a real
         * category with one of these ids would never reach that branch.
         */
        const val ALL_CATEGORY_ID: Long = -1000L
        const val FAVORITES_CATEGORY_ID: Long = -1001L
    }

    /**
     * `isSelected` is mutable, so toggling it changes the tab objects returned by `categories`
     * until `reload()` builds new ones.
     */
    data class CategoryTab(
        val id: Long,
        val title: String? = null,
        val titleRes: Int? = null,
        var isSelected: Boolean = false
    )

    /**
     * This must be declared before `_categories`, because `buildCategories()` reads it during
     * construction.
     */
    private var allChannels: List<EpgChannel> = SharedManager.safeChannels()
    // Categories - "All", "Favorites", then only categories that have at least one channel
    private var _categories: List<CategoryTab> = buildCategories()
    val categories: List<CategoryTab> get() = _categories

    fun channelsForCategory(categoryId: Long): List<EpgChannel> {
        return when (categoryId) {
            // Channels without `channelNo` sort last, and because `sortedBy` is stable they keep
            // their source order among themselves.
            ALL_CATEGORY_ID -> allChannels.sortedBy { it.channelNo ?: Int.MAX_VALUE }
            FAVORITES_CATEGORY_ID -> {
                // Favorites are stored as strings, so ids are compared by text; an id of 42
                // matches the entry "42".
                val favoritesIds = StoreKey.FAVORITE_CHANNELS.asSetList()
                allChannels.filter { favoritesIds.contains(it.id.toString()) }
                    .sortedBy { it.channelNo ?: Int.MAX_VALUE }
            }
            else -> allChannels.filter { it.categories?.contains(categoryId) == true }
                .sortedBy { it.channelNo ?: Int.MAX_VALUE }
        }
    }

    private val _channelDataModel = MutableLiveData<ChannelPlayResponse?>()
    val channelDataModel: LiveData<ChannelPlayResponse?> = _channelDataModel

    /**
     * `allChannels` is assigned first so the rebuilt tabs reflect the new snapshot. Nothing
     * observable is notified.
     */
    fun reload() {
        allChannels = SharedManager.safeChannels()
        _categories = buildCategories()
    }

    /**
     * Fetch a channel detail by id.
     */
    fun fetchChannelDetail(channelId: String) {
        val params = mapOf("refresh" to "false")
        // Only success is handled, so on failure observers keep the previous value.
        collect(SharedManager.apiCall().channelPlay(channelId, params)) {
            onSuccess {
                _channelDataModel.value = it
            }
        }
    }

    fun validateSubscription(channelId: String) {
        val params = mapOf("refresh" to "false")
        collect(SharedManager.apiCall().channelPlay(channelId, params)) {
            onSuccess {
                _channelDataModel.value = it
            }
            // On failure the value is cleared to null, so observers get a null instead of a stale
            // response.
            onError {
                _channelDataModel.value = null
            }
        }
    }

    private fun buildCategories(): List<CategoryTab> {
        // Only top-level categories with `isVisible` exactly true that contain at least one
        // channel from the current snapshot become tabs; a null `isVisible` is excluded.
        val cats = SharedManager.channelCategories
            .filter { it.parentId == null && it.isVisible == true }
            .filter { parent ->
                allChannels.any { it.categories?.contains(parent.id) == true }
            }
            .map { CategoryTab(id = it.id, title = it.localizedName) }
        // The built-in tabs always come first and use string resources instead of `title`.
        return listOf(
            CategoryTab(ALL_CATEGORY_ID, titleRes = R.string.filter_all),
            CategoryTab(FAVORITES_CATEGORY_ID, titleRes = R.string.common_favorite)
        ) + cats
    }
}
