/*
 * Starts one media load when the view model is created, chosen by the MediaInitAction it receives,
 * and exposes each result as read-only LiveData backed by a private mutable field. Every loader
 * asks SharedManager for the media repository, and if it is null the load silently does nothing.
 * Otherwise the loader collects the request's flow and writes the success value into its field.
 * The OTT home load chains recommendation, filters and genres requests one after another before
 * building a single section list.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.common.SectionListItem
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.model.NetworkRequestError
import timber.log.Timber

/**
 * Media viewModel catering media views such as OTT Home, Cast, Media Grid/Sections etc.
 */
class MediaViewModel(private val action: MediaInitAction) : ViewModel() {
    /**
     * Shared by fetchGenres and fetchAdultGenres, so whichever request succeeds last decides the
     * value.
     */
    private val _genres = MutableLiveData<List<MediaGenre>?>()
    val genres: LiveData<List<MediaGenre>?> get() = _genres

    // For filters
    private val _filters = MutableLiveData<FilterResponse?>()
    val filters: LiveData<FilterResponse?> get() = _filters

    // For Cast Detail
    private val _castModel = MutableLiveData<MediaCastModel?>()
    val castModel: LiveData<MediaCastModel?> get() = _castModel

    /**
     * Set only by the public mediaList call, because no init action triggers it.
     */
    private val _mediaList = MutableLiveData<MediaDataResponse>()
    val mediaList: LiveData<MediaDataResponse> get() = _mediaList

    // For OTT Home List
    private val _ottHomeMediaList = MutableLiveData<List<SectionListItem>?>()
    val ottHomeMediaList: LiveData<List<SectionListItem>?> get() = _ottHomeMediaList

    /**
     * Receives failures from the cast detail request only; the other loaders log errors or ignore
     * them.
     */
    private val _error = MutableLiveData<NetworkRequestError>()
    val error: LiveData<NetworkRequestError> get() = _error

    /**
     * Each action runs one loader; LoadRequest makes no network call and only logs its request.
     */
    init {
        when (action) {
            is MediaInitAction.LoadHomeOtt -> fetchOttHomeMedia(action.request)
            is MediaInitAction.LoadCastDetail -> fetchCastDetail(action.castId)
            is MediaInitAction.LoadRequest -> Timber.v("Received request: ${action.request}")
            is MediaInitAction.LoadFilters -> filters()
            is MediaInitAction.LoadGenres -> fetchGenres()
            is MediaInitAction.LoadGenreAdult -> fetchAdultGenres()
            is MediaInitAction.LoadHello -> hello()
        }
    }

    /**
     * Requests filters with an empty options map.
     */
    private fun filters() {
        SharedManager.mediaNetworkRepository()
            ?.filters(mapOf())
            ?.let { flow ->
                collect(flow) {
                    onSuccess { l ->
                        _filters.value = l
                    }

                    // Failures only print the stack trace, so _filters keeps its last value.
                    onError {
                        it.throwable?.printStackTrace()
                    }
                }
            }
    }

    /**
     * A null genres field in the response becomes an empty list, so observers see an empty list
     * rather than null; failures are not handled and leave the previous value.
     */
    fun fetchGenres() {
        SharedManager.mediaNetworkRepository()
            ?.genres(emptyMap())
            ?.let { flow ->
                collect(flow) {
                    onSuccess { l ->
                        _genres.value = l.genres ?: listOf()
                    }

                }
            }
    }

    fun fetchAdultGenres() {
        // The "tags" option narrows the request to adult genres.
        val options = mapOf("tags" to "adult")
        SharedManager.mediaNetworkRepository()
            ?.genres(options)
            ?.let { flow ->
                collect(flow) {
                    onSuccess { l ->
                        _genres.value = l.genres ?: listOf()
                    }

                }
            }
    }

    /**
     * Fetch cast detail
     */
    private fun fetchCastDetail(
        id: String?
    ) {
        // A null or empty id stops here, so castModel and error keep their current values.
        if (id.isNullOrEmpty()) {
            Timber.e("Cast ID is null or empty")
            return
        }

        // Always sends "stream" set to "true" with the cast request.
        SharedManager.mediaNetworkRepository()
            ?.castDetail(id, mapOf("stream" to "true"))
            ?.let { flow ->
                collect(flow) {
                    onSuccess { m ->
                        _castModel.value = m
                    }

                    onError {
                        _error.value = it
                    }
                }
            }
    }

    /**
     * Fetch media list
     */
    fun mediaList(
        request: Map<String, String>,
    ) {
        // A failure is only logged, so _mediaList keeps its last successful response.
        SharedManager.mediaNetworkRepository()
            ?.mediaList(request)
            ?.let { flow ->
                collect(flow) {
                    onSuccess { l ->
                        Timber.v("Media list response: $l")
                        _mediaList.value = l
                    }
                    onError {
                        Timber.e("Media list error: ${it.message}")
                    }
                }
            }
    }

    /**
     * Create home OTT Media by meshing and formatting recommendations
     */
    fun fetchOttHomeMedia(
        request: Map<String, String>,
    ) {

        // The filters request starts only after recommendations succeed, and genres only after
        // filters succeed. A failure at any step logs and ends the chain, leaving ottHomeMediaList
        // unchanged.
        SharedManager.mediaNetworkRepository()?.also { mediaNetworkRepository ->
            collect(
                mediaNetworkRepository.recommendation(
                    request
                )
            ) {
                onSuccess { result ->

                    collect(
                        mediaNetworkRepository.filters(emptyMap())
                    ) {
                        onSuccess { fResult ->
                            collect(mediaNetworkRepository.genres(mapOf())) {
                                onSuccess { r ->

                                    val newGenres = r.genres ?: emptyList()
                                    // Composing new recommendation objects
                                    val data = result.collection?.mapIndexed { index, c ->
                                        SectionListItem(
                                            "$index-${c.title}",
                                            c.title,
                                            hasSeeMore = c.list.size >= 10,
                                            mediaList = c.list,
                                            category = c.category,
                                            genreCategory = c.genre
                                        )
                                    }?.toMutableList() ?: mutableListOf()

                                    // Feature flags from the application properties decide which
                                    // filter sections are inserted.
                                    val enabledFeatures = CasApplication.context.properties()

                                    // Languages whose name contains "???" are dropped, and the
                                    // section is added only if some remain.
                                    if (enabledFeatures.mediaLanguageFilters) {
                                        // Add languages
                                        val langFilters =
                                            fResult.languages?.filter { !it.name.contains("???") }
                                                ?.map {
                                                    NameValueModel(
                                                        name = it.name,
                                                        value = it.code
                                                    )
                                                }

                                        langFilters?.takeIf { it.isNotEmpty() }?.let {
                                            // Puts the languages section third, or appends it when
                                            // there are fewer than three sections. With 1 section
                                            // the index is 1, so it is appended. With 6 sections
                                            // it goes in at 2 and shifts the rest down.
                                            val idx = if (data.size > 2) 2 else data.size
                                            data.add(
                                                idx,
                                                SectionListItem(
                                                    stableIndex = "media-languages",
                                                    title = "Languages",
                                                    languages = langFilters,
                                                )
                                            )
                                        }
                                    }


                                    if (enabledFeatures.mediaGenreFilters) {
                                        // Add genre
                                        if (newGenres.isNotEmpty() && data.size > 5) {
                                            // This runs after the languages insert, so that row
                                            // counts toward the size check. Four recommendation
                                            // rows plus languages makes 5 rows, which is not more
                                            // than 5, so no genres row is added. When added, it
                                            // holds at most the first 10 genres.
                                            data.add(
                                                5,
                                                SectionListItem(
                                                    "media-genres",
                                                    "Genres",
                                                    genres = newGenres.take(10)
                                                )
                                            )
                                        }
                                    }

                                    // Published once, only after all three requests have
                                    // succeeded.
                                    _ottHomeMediaList.value = data
                                }

                                onError {
                                    Timber.e("Genres error: ${it.message}")
                                }
                            }

                            onError {
                                Timber.e("Filters error: ${it.message}")
                            }
                        }
                    }

                    onError {
                        Timber.e("Recommendation error: ${it.message}")
                    }
                }
            }
        }
    }

    /**
     * Logs the response and stores nothing.
     */
    private fun hello() {
        SharedManager.mediaNetworkRepository()
            ?.hello(emptyMap())
            ?.let { flow ->
                collect(flow) {
                    onSuccess { v ->
                        Timber.v(v.toString())
                    }
                }
            }
    }

    /**
     * Builds a MediaViewModel with the given action no matter which modelClass is requested.
     */
    class Factory(private val action: MediaInitAction) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaViewModel(action) as T
        }
    }
}
