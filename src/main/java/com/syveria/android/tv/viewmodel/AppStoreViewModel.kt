/*
 * Holds the app store listing for a screen. Construction starts one request, and a successful
 * response replaces the list that observers see.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.retrofit.collect

class AppStoreViewModel : ViewModel() {
    private val _storeApplications =
        MutableLiveData<List<AppStoreModel>>()
    val storeApplications: LiveData<List<AppStoreModel>> = _storeApplications

    init {
        fetchStoreApps()
    }
    private fun fetchStoreApps() {
        // An empty map is passed as the request arguments.
        val androidAppCall = SharedManager.apiCall().appStore(mapOf())

        collect(androidAppCall) {
            onSuccess {response->
                _storeApplications.value = response
            }

            // Errors are only printed, so the LiveData keeps having no value after a failure.
            onError {
                it.throwable?.printStackTrace()
            }
        }
    }
}
