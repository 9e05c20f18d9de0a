/*
 * Holds the state behind a search screen as LiveData: a loading flag, keyboard focus, the current
 * query and the combined result. setSearchText starts a search that runs four lookups one after
 * another, each started from the previous one's callback: local channels, then the channel guide,
 * then media, then recordings. The results of all four are merged into one SearchDataModel. A
 * generation counter throws away the merge of any search that a newer call has replaced. Each
 * lookup reads the query from searchText when it runs, and turns a disabled feature or an error
 * into an empty or null result.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaSearchResponse
import com.syveria.android.sdk.network.retrofit.collect

/**
 * ViewModel for search functionality.
 * Searches across live channels, the channel guide, movies, series, cast, and catch-up recordings.
 */
class SearchViewModel : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _searchKeyboardFocus = MutableLiveData<Boolean>()
    val searchKeyboardFocus: LiveData<Boolean> = _searchKeyboardFocus

    private val _searchText = MutableLiveData<String>()
    val searchText: LiveData<String> = _searchText

    private val _data = MutableLiveData<SearchDataModel>()
    val data: LiveData<SearchDataModel> = _data

    private val _mediaResponse = MutableLiveData<MediaDataResponse>()
    val mediaResponse: LiveData<MediaDataResponse> = _mediaResponse

    /**
     * Incremented for each non-empty query; a chain compares its captured value with this at the
     * end, so only the latest search publishes data and clears loading.
     */
    private var searchGeneration = 0

    fun setSearchText(search: String) {
        _searchKeyboardFocus.value = true
        _searchText.value = search
        // An empty query updates the text and focus but starts no lookups, leaving the previous
        // results and loading state as they are.
        if (search.isEmpty()) return

        _isLoading.value = true
        val generation = ++searchGeneration

        searchChannels { channels ->
            searchChannelGuide { guide ->
                searchMedia { media ->
                    searchRecordings { recordings ->
                        if (generation != searchGeneration) return@searchRecordings
                        _data.value = SearchDataModel(
                            channels = channels ?: emptyList(),
                            movies = media?.movies ?: emptyList(),
                            series = media?.series ?: emptyList(),
                            cast = media?.casts ?: emptyList(),
                            streams = media?.streams ?: emptyList(),
                            programmes = recordings,
                            channel_guide = guide
                        )
                        _isLoading.value = false
                    }
                }
            }
        }
    }

    fun searchKeyboardOnFocus(value: Boolean) {
        _searchKeyboardFocus.value = value
    }

    private fun searchChannels(callback: (List<EpgChannel>?) -> Unit) {
        val foundChannels = SharedManager.safeChannels()
            .filter {
                // Case-insensitive prefix match, so "ne" matches "News 24" but not "Channel News";
                // channels with no name are skipped, and only the first 10 matches are kept.
                it.channelName?.startsWith(
                    searchText.value ?: "",
                    ignoreCase = true
                ) ?: false
            }
            .take(10)
        callback(foundChannels)
    }

    private fun searchMedia(callback: (MediaSearchResponse?) -> Unit) {
        if (!SharedManager.vodMediaEnabled()) {
            callback(null)
            return
        }

        val params = mapOf(
            "page" to "1",
            "limit" to "20",
            "q" to (searchText.value ?: "")
        )

        // A missing repository reports null just like a disabled VOD feature or a failed request,
        // and the merge turns null into empty lists.
        SharedManager.mediaNetworkRepository()?.mediaSearch(params)?.let { flow ->
            collect(flow) {
                onSuccess {
                    callback(it)
                }
                onError {
                    it.throwable?.printStackTrace()
                    callback(null)
                }
            }
        } ?: callback(null)
    }

    private fun searchChannelGuide(callback: (List<EpgChannelProgram>) -> Unit) {
        val params = mapOf(
            "page" to "1",
            "limit" to "20",
            "q" to (searchText.value ?: "")
        )

        collect(SharedManager.apiCall().channelGuide(params)) {
            onSuccess {
                callback(it)
            }
            onError {
                // Guide errors yield an empty list without logging, so the chain still moves on to
                // the media lookup.
                callback(emptyList())
            }
        }
    }

    private fun searchRecordings(callback: (List<EpgProgrammeRecording>) -> Unit) {
        if (!SharedManager.catchupEnabled()) {
            callback(emptyList())
            return
        }

        val params = mapOf(
            "page" to "1",
            "limit" to "20",
            "q" to (searchText.value ?: "")
        )

        collect(SharedManager.apiCall().recordings(params)) {
            onSuccess {
                callback(it)
            }
            onError {
                it.throwable?.printStackTrace()
                callback(emptyList())
            }
        }
    }
}
