/*
 * Gathers home-screen data: banner ads picked from SharedManager.adModels and, when VOD media is
 * enabled, a media collection fetched over the network. The init block runs the loaders one after
 * another, with each callback starting the next, and `loaded` is set only at the end of that
 * chain. The media collection stays private and is read through mediaCollection(), which falls
 * back to an empty list.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.listeners.SharedListener
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.network.retrofit.collect

internal class HomeViewModel: ViewModel() {

    fun mediaCollection() : List<MediaCollectionModel> = movieCollection.value ?: listOf()

    fun hasAds() : Boolean {
        val cnt = banners.value?.count()
        // Elvis binds tighter than >, so this is (cnt ?: 0) > 0, and a null or empty banner list
        // gives false.
        return cnt ?: 0 > 0
    }

    private val _movieCollection = MutableLiveData<List<MediaCollectionModel>>()
    private val movieCollection : LiveData<List<MediaCollectionModel>> = _movieCollection

    private val _banners = MutableLiveData<List<AdDataModel>>()
    val banners : LiveData<List<AdDataModel>> = _banners

    // Recent recordings for the home screen; nothing in this class fills it.
    private val _recordings = MutableLiveData<List<EpgProgrammeRecording>>()
    val recordings : LiveData<List<EpgProgrammeRecording>> = _recordings

    // Set to true once the initial load chain (ads, media collection, recent recordings) completes.
    private val _loaded = MutableLiveData<Boolean>()
    val loaded : LiveData<Boolean> = _loaded

    init {
        loadAds {
            this@HomeViewModel.homeMovieCollection {
                this@HomeViewModel.recentRecordings {
                    this@HomeViewModel._loaded.value = true
                }
            }
        }
    }

    private fun loadAds(callback : SharedCallback<Boolean>) {
        // Runs synchronously over ads SharedManager already holds, so the next loader starts while
        // init is still running.
        SharedManager.adModels.let {
            // Keeps ads whose placements contain 1, and null placements count as no match: for
            // example, [1, 3] is kept, while [2] or null is dropped.
            val banners = it.filter { ad ->
                ad.placements?.contains(1) == true
            }
            _banners.value = banners
            callback.onCallback(true)
        }
    }

    private fun homeMovieCollection(callback : SharedCallback<Boolean>) {
        if (!SharedManager.vodMediaEnabled()) {
            callback.onCallback(true)
            return
        }
        // the callback only marks that loading has finished
        val includes : String = "recommendation,continue-watching,watchlist,trending,latest"
        val params : Map<String, String> = mapOf(
            "includes" to includes,
            "shared_id" to SharedManager.sharedDeviceId()
        )
        // The safe calls skip the request entirely when mediaNetworkRepository() returns null.
        SharedManager.mediaNetworkRepository()?.mediaCollection(params)?.collect(this) {
            onSuccess {
                _movieCollection.value = it
                callback.onCallback(true)
            }
            onError {
                // A failure leaves the collection unset but still lets the chain move on.
                callback.onCallback(true)
            }
        }
    }

    // Completes at once; no recordings are loaded.
    private fun recentRecordings(callback : SharedListener) {
        callback.onComplete()
    }
}
