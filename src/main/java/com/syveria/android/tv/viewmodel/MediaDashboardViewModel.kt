/*
 * Fetches the media dashboard for one media type as soon as the ViewModel is created and exposes
 * the outcome as LiveData: a response goes to data and a failure goes to error.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.retrofit.collect

class MediaDashboardViewModel(args: MediaDashboardViewParams) : ViewModel() {

    private val _data: MutableLiveData<MediaDataResponse> = MutableLiveData()
    val data: LiveData<MediaDataResponse> = _data

    private val _error: MutableLiveData<NetworkRequestError> = MutableLiveData()
    val error: LiveData<NetworkRequestError> = _error

    init {
        // The integer type is sent as its decimal text, so a mediaType of 2 becomes the type
        // parameter 2.
        mediaDashboard(args.mediaType.toString())
    }

    private fun mediaDashboard(type: String) {
        val params = mapOf(
            "type" to type
        )
        // If the repository is null, data is never set; a failed request sets error instead.
        SharedManager.mediaNetworkRepository()?.mediaDashboard(params)?.collect(this) {
            onSuccess {
                _data.value = it
            }
            onError {
                _error.value = it
            }
        }
    }

    /**
     * Always builds a MediaDashboardViewModel from args, whatever modelClass is requested.
     */
    class Factory(private val args: MediaDashboardViewParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaDashboardViewModel(args) as T
        }
    }
}
