/*
 * Exposes recording data to the UI through LiveData, with one startup action choosing which fetch
 * runs when the model is created and public methods running more requests later. Each request
 * passes a repository call to collect, sets the shared loading flag in onLoading, clears it in
 * finally, and posts failures to the shared error LiveData. List, channel and playlist results go
 * to their own LiveData, while create, cancel and delete results go to the caller's callback. A
 * successful cancel also reloads the schedule list.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.RecordingPlaylist
import com.syveria.android.sdk.catchup.RecordingPrimetimeResponse
import com.syveria.android.sdk.catchup.RecordingScheduleRequest
import com.syveria.android.sdk.catchup.RecordingScheduleResult
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository

/**
 * The action stays in a field after init so cancelRecordingSchedule can reuse its status; Factory
 * passes it in when the provider creates the model.
 */
class RecordingViewModel(private val action: RecordingInitAction) : ViewModel() {

    /**
     * One flag for every request: onLoading sets it true and finally sets it false, so it shows
     * the most recent start or finish across all calls.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    /**
     * Holds the last failure from any request; nothing here sets it back to null.
     */
    private val _error = MutableLiveData<NetworkRequestError?>()
    val error: LiveData<NetworkRequestError?> = _error

    private val _channelsResponseData = MutableLiveData<List<EpgChannel>>()
    val channelsResponseData: LiveData<List<EpgChannel>> = _channelsResponseData

    /**
     * Only APIResponse.Success is posted here; failures go to _error instead.
     */
    private val _recordingList = MutableLiveData<APIResponse<List<EpgProgrammeRecording>>>()
    val recordingList: LiveData<APIResponse<List<EpgProgrammeRecording>>> = _recordingList

    private val _playlist = MutableLiveData<APIResponse<RecordingPlaylist>>()
    val playlist: LiveData<APIResponse<RecordingPlaylist>> = _playlist

    private val _primetime = MutableLiveData<List<RecordingPrimetimeResponse>>()
    val primetime: LiveData<List<RecordingPrimetimeResponse>> = _primetime

    private val _recordingsResponse = MutableLiveData<List<EpgProgrammeRecording>>()
    val recordingsResponse: LiveData<List<EpgProgrammeRecording>> = _recordingsResponse

    /**
     * repository has only a getter and no backing field, so reading it here works even though it
     * is declared below. For example, LoadChannelRecordings asks for channels with recordings=true
     * and limit=12, while LoadChannels sends an empty map.
     */
    init {
        when (action) {
            is RecordingInitAction.LoadChannels -> fetchChannels(emptyMap())
            is RecordingInitAction.LoadChannelRecordings -> fetchChannels(
                mapOf("recordings" to "true", "limit" to "12")
            )
            is RecordingInitAction.LoadRecordings -> fetchRecordings(action.callLetters)
            is RecordingInitAction.LoadPrimetime -> fetchPrimetime()
            is RecordingInitAction.LoadRecordingSchedule -> fetchRecordingSchedule(action.status)
            is RecordingInitAction.LoadPlaylist -> fetchRecordingPlaylist(action.recordingId)
        }
    }

    /**
     * Read from SharedManager.apiCall on every access rather than stored.
     */
    private val repository: CasOmsNetworkRepository
        get() = SharedManager.apiCall()

    /**
     * Called from init for LoadPlaylist and can be called again to load another recording's
     * playlist.
     */
    fun fetchRecordingPlaylist(recordingId: String) {
        collect(viewModel = this, repository.recordingPlaylist(recordingId)) {
            onLoading { _loading.value = true }
            onSuccess {
                _playlist.value = APIResponse.Success(it)
            }
            onError {
                // The stack trace is printed only when the error carries a throwable; the error is
                // posted either way.
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    /**
     * The map is passed to recordingChannels as given.
     */
    fun fetchChannels(request: Map<String, String>) {
        collect(viewModel = this, repository.recordingChannels(request)) {
            onLoading { _loading.value = true }
            onSuccess {
                _channelsResponseData.value = it
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    fun fetchRecordings(callLetters: String) {
        // The call letters are sent under the key call_letters.
        val request = mapOf("call_letters" to callLetters)
        collect(viewModel = this, repository.recordings(request)) {
            onLoading { _loading.value = true }
            onSuccess {
                _recordingList.value = APIResponse.Success(it)
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    fun fetchPrimetime() {
        // The limit is fixed at 12, the same value the channel recordings request uses.
        collect(viewModel = this, repository.recordingPrimetime(mapOf("limit" to "12"))) {
            onLoading { _loading.value = true }
            onSuccess {
                _primetime.value = it
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    /**
     * Without an argument the status is "scheduled"; init passes the action's status instead.
     */
    fun fetchRecordingSchedule(status: String = "scheduled") {
        collect(viewModel = this, repository.recordingSchedules(mapOf("status" to status))) {
            onLoading {
                _loading.value = true
            }
            onSuccess {
                // A null data field becomes an empty list, so observers get a list rather than
                // nothing.
                _recordingsResponse.value = it.data ?: listOf()
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally {
                _loading.value = false
            }
        }
    }

    fun cancelRecordingSchedule(ulid: String, callback: SharedCallback<BaseResponse?>) {
        collect(viewModel = this, repository.recordingScheduleDelete(ulid)) {
            onLoading { _loading.value = true }
            // The reload uses the startup action's status only when that action was
            // LoadRecordingSchedule; otherwise it asks for "all", not the default "scheduled".
            onSuccess {
                // Reload the schedule list with the status this model was opened with
                fetchRecordingSchedule((action as? RecordingInitAction.LoadRecordingSchedule)?.status ?: "all")
                // The callback is invoked after fetchRecordingSchedule returns and gets the delete
                // response, not the reloaded list.
                callback.onCallback(it)
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    /**
     * The new schedule goes only to the callback; recordingsResponse is not refreshed here. repeat
     * defaults to false.
     */
    fun createSchedule(
        programUlid: String, repeat: Boolean = false,
        callback: SharedCallback<RecordingScheduleResult?>,
    ) {
        val request = RecordingScheduleRequest(programUlid, repeat)

        collect(viewModel = this, repository.recordingScheduleCreate(request)) {
            onLoading { _loading.value = true }
            onSuccess {
                callback.onCallback(it)
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    /**
     * Deleting does not refresh recordingList, so the caller must fetch again to see the change.
     */
    fun deleteRecording(id: String, callback: SharedCallback<BaseResponse?>) {
        collect(viewModel = this, repository.recordingDelete(id)) {
            onLoading { _loading.value = true }
            onSuccess {
                callback.onCallback(it)
            }
            onError {
                it.throwable?.printStackTrace()
                _error.value = it
            }
            finally { _loading.value = false }
        }
    }

    /**
     * create ignores modelClass and always builds a RecordingViewModel, so the unchecked cast
     * holds only when this factory is asked for that class.
     */
    class Factory(private val action: RecordingInitAction) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RecordingViewModel(action) as T
        }
    }
}
