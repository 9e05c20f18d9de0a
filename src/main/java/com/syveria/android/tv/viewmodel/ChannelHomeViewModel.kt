/*
 * Builds the home screen's channel sections once at construction, runs home banner ads with a
 * pause/resume flag, and fetches channel play data and primetime recordings. Sections come from
 * one channel snapshot and are not rebuilt afterwards. Ads start in `init`, stop on `pauseHomeAds`
 * or `onCleared`, and restart only through `resumeHomeAds` after a pause. Channel detail and
 * subscription validation share one LiveData, while primetime results go straight to a callback.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.RecordingPrimetimeResponse
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.tv.widget.common.ListModel

class ChannelHomeViewModel : ViewModel() {
    /**
     * This flag is set only by `pauseHomeAds`, so `resumeHomeAds` does nothing unless ads were
     * paused first, and repeated resumes cannot start loading twice.
     */
    private var homeAdsPaused = false

    private val _banners = MutableLiveData<List<AdDataModel>>()
    val banners: LiveData<List<AdDataModel>> = _banners

    private val _sections = MutableLiveData<MutableList<ListModel>>()
    val sections: LiveData<MutableList<ListModel>> = _sections

    private val _channelDataModel = MutableLiveData<ChannelPlayResponse?>()
    val channelDataModel: LiveData<ChannelPlayResponse?> = _channelDataModel

    init {
        startHomeAds()
        initChannelHomeSections()
    }

    fun pauseHomeAds() {
        homeAdsPaused = true
        AdDeliveryManager.stopHomeAds()
    }

    fun resumeHomeAds() {
        if (!homeAdsPaused) return
        homeAdsPaused = false
        startHomeAds()
    }

    /**
     * Delivery is stopped whether or not ads were paused.
     */
    override fun onCleared() {
        AdDeliveryManager.stopHomeAds()
        super.onCleared()
    }

    private fun initChannelHomeSections() {
        // The property value is a string parsed with `toInt`. A missing key or a null value falls
        // back to 10.
        val limit: Int = if (SharedManager.local.properties.containsKey("home_channel_pagination_limit")) {
            (SharedManager.local.properties["home_channel_pagination_limit"] as String?)?.toInt() ?: 10
        } else 10

        val channelsList: List<EpgChannel> = SharedManager.safeChannels()
        // Only top-level categories with `isVisible` exactly true become sections.
        val homeChannelCategories: MutableList<EpgChannelCategory?> = SharedManager.channelCategories
            .filter {
                it.parentId == null && it.isVisible == true
            }.toMutableList()
        _sections.setValue(
            homeChannelCategories.map {
                ListModel(
                    type = "channels",
                    title = it?.localizedName ?: "",
                    tag = it?.id.toString(),
                    data = channelsList.filter { channelData ->
                        channelData.categories?.contains(it?.id) == true
                    }.run {
                        // Each section holds at most `limit` channels, in snapshot order.
                        take(limit).toMutableList()
                    }
                ).apply {
                    // This is true when the section reaches the limit. With a limit of 10, exactly
                    // 10 channels gives true and 9 gives false.
                    hasShowMore = data.size > (limit - 1)
                }
            }.filter {
                // Categories with no matching channels produce no section.
                it.data.isNotEmpty()
            }.toMutableList()
        )
    }

    fun fetchChannelDetail(channelId: String) {
        val params = mapOf("refresh" to "false")
        collect(SharedManager.apiCall().channelPlay(channelId, params)) {
            onSuccess {
                _channelDataModel.value = it
            }
        }
    }

    /**
     * This is the same request as `fetchChannelDetail`, but a failure clears the value to null.
     */
    fun validateSubscription(channelId: String) {
        val params = mapOf("refresh" to "false")
        collect(SharedManager.apiCall().channelPlay(channelId, params)) {
            onSuccess {
                _channelDataModel.value = it
            }
            onError {
                _channelDataModel.value = null
            }
        }
    }

    fun fetchPrimetime(callback: SharedCallback<List<RecordingPrimetimeResponse>>) {
        // At most 12 primetime entries are requested.
        val params = mapOf("limit" to "12")
        collect(SharedManager.apiCall().recordingPrimetime(params)) {
            onSuccess {
                callback.onCallback(it)
            }
            // On failure the callback still fires, with an empty list, so callers handle a single
            // shape.
            onError {
                callback.onCallback(emptyList())
            }
        }
    }

    private fun startHomeAds() {
        // Each delivery replaces the whole banner list, and the second callback argument is
        // ignored.
        AdDeliveryManager.loadHomeAds(viewModelScope) { ads, _ ->
            _banners.value = ads
        }
    }
}
