package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.player.atsc.SessionReason
import com.syveria.android.sdk.player.atsc.sessionReason

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

internal class ChannelViewModel(args: ChannelViewModelParams): ViewModel() {

    private val _error = MutableLiveData<NetworkRequestError>()
    val error : LiveData<NetworkRequestError> = _error

    private val _channel = MutableLiveData<ChannelPlayResponse>()
    val channel : LiveData<ChannelPlayResponse> = _channel

    // Play response rejected during a preserving channel switch. Kept apart from `_error` and
    // `_channel`, so the current stream stays as it is.
    private val _playbackRejected = MutableLiveData<ChannelPlayResponse>()
    val playbackRejected : LiveData<ChannelPlayResponse> = _playbackRejected

    // Error of a preserving channel switch whose session reason preserves playback while a
    // channel is already set. Kept apart from `_error` and `_channel`.
    private val _channelChangeFailed = MutableLiveData<NetworkRequestError>()
    val channelChangeFailed : LiveData<NetworkRequestError> = _channelChangeFailed

    // Channel id of the detail request in flight. Blocks a second concurrent request for the
    // same channel id; cleared by the success or error of the request for the current id, so
    // requests for other channels and later requests for this one go through. A reply for an
    // earlier id is dropped.
    private var inFlightChannelId: String? = null

    fun currentChannel() : EpgChannel? = channel.value?.data

    private val _channelProgramGroups = MutableLiveData<List<EpgChannelProgramGroup>>()
    val channelProgramGroups : LiveData<List<EpgChannelProgramGroup>> = _channelProgramGroups

    init {
        val ottId = args.ottChannelId
        // Only an OTT id with no channel id loads here. Otherwise the caller must call
        // fetchChannelDetail itself.
        if (args.channelId == null && ottId != null) {
            fetchChannelDetail(ottId)
        }
    }

    fun fetchChannelDetail(
        channelId: String,
        query: Map<String, String> = mapOf("refresh" to "true"),
        preserveCurrentOnLimit: Boolean = false,
        retryOnce: Boolean = true
    ) {
        // Skip a duplicate request for the channel already in flight.
        if (inFlightChannelId == channelId) return
        // Set before the request starts, so a repeat call for this id made before the response
        // arrives returns early.
        inFlightChannelId = channelId
        SharedManager.apiCall()
            .channelPlay(channelId, query)
            .collect(this) {
                onSuccess {
                    if (inFlightChannelId != channelId) return@onSuccess
                    inFlightChannelId = null
                    // With a preserving caller and a current channel, a response whose session
                    // reason preserves playback goes to `_playbackRejected`; otherwise it is
                    // forwarded to `_channel`.
                    val reason = it.sessionReason()
                    if (preserveCurrentOnLimit &&
                        SessionReason.preservesPlayback(reason) &&
                        _channel.value != null) {
                        _playbackRejected.value = it
                    } else {
                        _channel.value = it
                    }
                }
                onError {
                    if (inFlightChannelId != channelId) return@onError
                    inFlightChannelId = null
                    // Same classification for errors: a preserving caller with a current channel
                    // gets `_channelChangeFailed`; every other error goes to `_error`.
                    val reason = it.sessionReason()
                    if (preserveCurrentOnLimit &&
                        SessionReason.preservesPlayback(reason) &&
                        _channel.value != null) {
                        _channelChangeFailed.value = it
                    } else {
                        _error.value = it
                    }
                }
            }
    }

    fun validateSubscription(channelId: String, query: Map<String, String> = mapOf("refresh" to "false")) {
        // change channel only if currentchannel != null
        if (currentChannel() == null) return;
        SharedManager.apiCall()
            .channelPlay(channelId, query)
            .collect(this) {
                onSuccess {
                    val currentChannel = this@ChannelViewModel.currentChannel()
                    // Only the part before "?" is compared, so a changed query string alone (for
                    // example "a.m3u8?t=1" against "a.m3u8?t=2") leaves the current channel in
                    // place. A URL without "?" is compared whole.
                    val currentUrl = currentChannel?.channelPlayUrl?.split("?")?.get(0)
                    val newUrl = it.data?.channelPlayUrl?.split("?")?.get(0)
                    val currentDeeplink = currentChannel?.deeplinkUrl()
                    val newDeeplink = it.data?.deeplinkUrl()
                    // Either a changed base URL or a changed deeplink replaces the channel. A
                    // response with null data differs from a set current value, so it also
                    // replaces it.
                    if (currentUrl != newUrl || currentDeeplink != newDeeplink) {
                        // change channel
                        _channel.value = it
                    }
                }
                onError {
                    // Unlike fetchChannelDetail, every error here goes to `_error`; there is no
                    // preserving path.
                    _error.value = it
                }
            }
    }

    fun uploadLogFile(map: Map<String, String>, file: File, callback: SharedCallback<Boolean>) {
        val requestFile: RequestBody =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        // The file is sent under the form field "file", with its own name as the filename.
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.name, requestFile)

        SharedManager.apiCall()
            .logUpload(map, body)
            .collect(this) {
                finally {
                    // The callback only ever receives true and carries no upload result.
                    callback.onCallback(true)
                }
            }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * modelClass is ignored and the result is always a ChannelViewModel. Asking for any other
     * class fails only where the returned value is used as that class.
     */
    internal class Factory(private val args: ChannelViewModelParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ChannelViewModel(args) as T
        }
    }
}
