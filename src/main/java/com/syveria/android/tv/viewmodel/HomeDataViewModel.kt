/*
 * Loads the TV home screen: ad banners and a session id from the ad manager, then a list of
 * content rows built once. Construction starts the ad load. Each time its callback fires, it
 * publishes the banners and session id. The first time only, it also runs a nested chain: VOD
 * collections, then home apps, then synchronous channel and studio lookups, then primetime
 * recordings, and finally items and loaded are posted together. The pause and resume methods stop
 * and restart ad delivery and share two flags, so a resume neither starts ads twice nor rebuilds
 * the rows.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.RecordingPrimetimeResponse
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaProduction
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.AdDeliveryManager
import com.syveria.android.sdk.utils.AssetsUtil
import com.syveria.android.tv.api.models.HeaderModel
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.resources.R

import java.util.Locale

import timber.log.Timber

class HomeDataViewModel(private val args: HomeDataViewModelParams) : ViewModel() {

    private val _banners: MutableLiveData<List<AdDataModel>> = MutableLiveData()
    val banners: LiveData<List<AdDataModel>> = _banners

    private val _homeSessionId: MutableLiveData<String> = MutableLiveData()
    val homeSessionId: LiveData<String> = _homeSessionId

    private val _items: MutableLiveData<List<ListModel>> = MutableLiveData()
    val items: LiveData<List<ListModel>> = _items

    private val _loaded: MutableLiveData<Boolean> = MutableLiveData()
    val loaded: LiveData<Boolean> = _loaded

    /**
     * Set by pauseHomeAds and cleared by resumeHomeAds; a resume without a prior pause does
     * nothing.
     */
    private var homeAdsPaused   = false
    /**
     * Becomes true before the content chain starts, not after it finishes, so an ad callback that
     * arrives while requests are still pending does not start a second build.
     */
    private var homeContentBootstrapped = false

    init {
        startHomeAds(bootstrapContent = true)
    }

    fun pauseHomeAds() {
        homeAdsPaused = true
        AdDeliveryManager.stopHomeAds()
    }

    fun resumeHomeAds() {
        if (!homeAdsPaused) return
        homeAdsPaused = false
        // Bootstraps only if the rows were never built, so a resumed ad load never rebuilds them.
        startHomeAds(bootstrapContent = !homeContentBootstrapped)
    }

    override fun onCleared() {
        // Ad delivery is stopped here as well as in pauseHomeAds, so clearing the screen without a
        // pause still stops it.
        AdDeliveryManager.stopHomeAds()
        super.onCleared()
    }

    private fun startHomeAds(bootstrapContent: Boolean) {
        // The callback publishes the banners and session id every time it runs; only the content
        // build below is guarded.
        AdDeliveryManager.loadHomeAds(viewModelScope) { ads, sessionId ->
            _homeSessionId.value = sessionId
            _banners.value = ads

            // Home content is built only once, on the first ad load
            if (bootstrapContent && !homeContentBootstrapped) {
                homeContentBootstrapped = true
                Timber.v("Ads finished.")
                // Each fetch continues in the callback of the previous one, and a failure hands on
                // null or an empty list, so one failed request drops its rows but still lets the
                // list be published.
                homeMovieCollection { movies ->
                    Timber.v("VOD finished.")
                    homeApplications { apps ->
                        Timber.v("APP finished.")
                        val data = arrayListOf<ListModel>()

                        // The first collection whose slug is trending and whose list is not empty
                        // supplies the header; each of its items becomes a HeaderModel with
                        // quality fixed to HD and a missing seasons count shown as 0, and no match
                        // adds no header row.
                        val header = movies?.find {
                            it.list.isNotEmpty() && it.slug == "trending"
                        }?.list?.map {
                            HeaderModel(
                                title = it.titleLocation,
                                description = it.descriptionLocation,
                                coverImage = it.backdropPath,
                                data = it,
                                vote = it.voteAverage,
                                quality = "HD",
                                seasons = it.seasonsCount
                                    ?: 0,
                                contentRating = it.publicContentRating(),
                                yearOrCount = it.year
                            )
                        } ?: listOf()

                        if (header.isNotEmpty()) data.add(
                            ListModel(
                                "media-header",
                                "media-header",
                                data = header.toMutableList()
                            )
                        )

                        if (apps.isNotEmpty()) data.add(
                            ListModel(
                                type = "applications",
                                title = "Apps",
                                data = apps.toMutableList()
                            )
                        )

                        val repo = EpgRepository()
                        // ifEmpty maps an empty list to null, so no channel row is added when
                        // there are no channels.
                        val recommendation =
                            repo.channelRecommendations().ifEmpty { null }
                        if (recommendation != null) {
                            data.add(
                                ListModel(
                                    "channels",
                                    args.resources.getString(R.string.home_recommended_channels),
                                    data = recommendation.toMutableList()
                                )
                            )
                        }

                        val favorite =
                            repo.channelFavorites().ifEmpty { null }
                        if (favorite != null) {
                            data.add(
                                ListModel(
                                    "channels",
                                    args.resources.getString(R.string.home_favorites_channels),
                                    data = favorite.toMutableList()
                                )
                            )
                        }

                        // Lists the root of the app assets and reads the studios file only when it
                        // is present; a null listing or a null read skips the row.
                        val files = CasApplication.context.assets.list("")
                        if (files?.contains("vod_studios.json") == true) {
                            AssetsUtil().readJsonFromAsset(
                                CasApplication.context,
                                "vod_studios.json"
                            )?.let {
                                val type = object : TypeToken<List<MediaProduction?>?>() {}.type
                                val studio = Gson().fromJson<List<MediaProduction>>(it, type)
                                Timber.v("Studios : $studio")
                                data.add(
                                    ListModel(
                                        "media-studio",
                                        args.resources.getString(R.string.home_studios),
                                        data = studio.toMutableList()
                                    )
                                )
                            }
                        }

                        primetimeRecordings { recordings ->
                            val recordingSections = recordings.filter {
                                !it.recordings.isNullOrEmpty()
                            }
                            recordingSections.forEach { section ->
                                data.add(
                                    ListModel(
                                        type = "recordings",
                                        title = section.title
                                            ?: args.resources.getString(R.string.catchup_recording),
                                        data = section.recordings?.toMutableList()
                                            ?: mutableListOf()
                                    )
                                )
                            }

                            // Every collection, including the trending one already shown as the
                            // header, becomes its own row after the recordings; a null movies
                            // result adds none, and a missing title becomes an empty string.
                            movies?.onEach {
                                val movie = ListModel(
                                    "media-collection",
                                    it.title ?: "",
                                    filterBy = it.filterBy,
                                    data = it.list.toMutableList()
                                )
                                data.add(movie)
                            }
                            // Items and loaded are set together only here, at the end of the
                            // chain, so an observer of loaded sees the finished list.
                            _items.value = data
                            _loaded.value = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports null both when VOD is turned off and when the request fails; if
     * mediaNetworkRepository returns null, onResult is never invoked, so the rest of the home
     * chain does not run.
     */
    private fun homeMovieCollection(onResult: SharedCallback<List<MediaCollectionModel>?>) {
        if (!SharedManager.vodMediaEnabled()) {
            onResult.onCallback(null)
            return
        }
        val params = mapOf(
            "includes" to "recommendation,continue-watching,watchlist,trending,latest",
            "shared_id" to SharedManager.sharedDeviceId()
        )
        SharedManager.mediaNetworkRepository()?.mediaCollection(params)?.collect(this) {
            onSuccess {
                onResult.onCallback(it)
            }
            onError {
                onResult.onCallback(null)
            }
        }
    }

    private fun primetimeRecordings(onResult: SharedCallback<List<RecordingPrimetimeResponse>>) {
        // Requests primetime recordings with a limit of 12; a failure reports an empty list, so
        // the chain still reaches the movie rows.
        val params = mapOf(
            "limit" to "12"
        )
        SharedManager.apiCall().recordingPrimetime(params).collect(this) {
            onSuccess {
                onResult.onCallback(it)
            }
            onError {
                onResult.onCallback(listOf())
            }
        }
    }

    private fun homeApplications(onResult: SharedCallback<List<MenuContentModel>>) {
        SharedManager.apiCall().menuContents().collect(this) {
            onSuccess { data ->
                onResult.onCallback(data.filter {
                    val isAvailablePlatform =
                        it.platform?.uppercase(Locale.ROOT) == "IPTV" && it.meta?.placement == "HOME"
                    return@filter isAvailablePlatform
                }.sortedBy {
                    it.priority
                })
            }
            onError {
                onResult.onCallback(listOf())
            }
        }
    }

    /**
     * Ignores modelClass and always returns a HomeDataViewModel built with args, cast to the
     * requested type.
     */
    class Factory(private val args: HomeDataViewModelParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeDataViewModel(args) as T
        }
    }
}
