/*
 * Holds the player screen's channel state by asking the repository for a channel's play response
 * and program guide, then publishing the results through LiveData. fetchChannelPlay runs once on
 * creation when the request map carries a channelId. It can run again later with
 * preserveCurrentOnLimit, which keeps a channel that is already playing when a switch is refused
 * and sends the refusal to separate LiveData. validateSubscription re-requests a channel and
 * republishes only when its URLs differ. Each flow has an empty catch, so exceptions thrown by a
 * flow publish nothing.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.player.atsc.SessionReason
import com.syveria.android.sdk.player.atsc.sessionReason
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * ViewModel for player
 */
class CasOmsChannelViewModel(
  private val args: CasOmsChannelViewModelParams
) : ViewModel() {
  /**
   * Holds the last play response published; the preserve checks below read its current value to
   * see whether a channel is already playing successfully.
   */
  private val _channelResponse = MutableLiveData<APIResponse<ChannelPlayResponse>>()
  val channelResponse: LiveData<APIResponse<ChannelPlayResponse>> = _channelResponse

  /**
   * Receives a successful response whose session reason says to keep current playback, instead of
   * it replacing _channelResponse.
   */
  private val _playbackRejected = MutableLiveData<ChannelPlayResponse>()
  val playbackRejected: LiveData<ChannelPlayResponse> = _playbackRejected

  /**
   * Receives the error for a refused switch while a channel is playing, leaving _channelResponse
   * unchanged.
   */
  private val _channelChangeFailed = MutableLiveData<NetworkRequestError>()
  val channelChangeFailed: LiveData<NetworkRequestError> = _channelChangeFailed

  private val _channelProgramGroups = MutableLiveData<APIResponse<List<EpgChannelProgramGroup>>>()
  val channelProgramGroups: LiveData<APIResponse<List<EpgChannelProgramGroup>>> = _channelProgramGroups

  // Init block
  init {
    // A missing key skips the fetch, while a key with a null value is fetched with an empty
    // channel id.
    if (args.request.containsKey("channelId")) {
      fetchChannelPlay(args.request["channelId"] as String? ?: "")
    }
  }

  /**
   * When preserveCurrentOnLimit is false, every emission, Loading included, overwrites
   * _channelResponse.
   */
  fun fetchChannelPlay(
    channelId: String,
    query: Map<String, String> = emptyMap(),
    preserveCurrentOnLimit: Boolean = false
  ) {
    viewModelScope.launch {
      args.repository.channelPlay(channelId, query)
        .catch { }
        .collect(object : FlowCollector<APIResponse<ChannelPlayResponse>> {
          override suspend fun emit(response: APIResponse<ChannelPlayResponse>) {
            when (response) {
              is APIResponse.Success -> {
                // For example, with preserveCurrentOnLimit true, a reason accepted by
                // SessionReason.preservesPlayback and a Success already stored, the response goes
                // to _playbackRejected and the playing channel stays published.
                val reason = response.data.sessionReason()
                // Keep the current stream playing when the new channel is refused
                if (preserveCurrentOnLimit && SessionReason.preservesPlayback(reason)
                        && _channelResponse.value is APIResponse.Success
                ) {
                    _playbackRejected.value = response.data
                    // This returns from emit only, so later emissions of the flow are still
                    // collected.
                    return
                }
                _channelResponse.value = response
              }
              is APIResponse.Error -> {
                // Errors follow the same rule: a refused switch keeps the stored Success and is
                // reported through _channelChangeFailed.
                if (preserveCurrentOnLimit && SessionReason.preservesPlayback(response.error.sessionReason())
                        && _channelResponse.value is APIResponse.Success
                ) {
                    _channelChangeFailed.value = response.error
                    return
                }
                _channelResponse.value = response
              }
              else-> {
                _channelResponse.value = response
              }
            }

          }
        })
    }
  }

  /**
   * Re-requests the channel, by default with refresh set to false; Loading is dropped and Error is
   * always published.
   */
  fun validateSubscription(
    channel: EpgChannel,
    query: Map<String, String> = mapOf("refresh" to "false")
  ) {
    viewModelScope.launch {
      args.repository.channelPlay(channel.id.toString(), query)
        .catch { }
        .collect(object : FlowCollector<APIResponse<ChannelPlayResponse>> {
          override suspend fun emit(response: APIResponse<ChannelPlayResponse>) {
            when (response) {
              is APIResponse.Loading-> {
                // Loading state is ignored
              }
              is APIResponse.Error -> {
                _channelResponse.value = response
              }
              is APIResponse.Success -> {
                // Query strings are cut at the first '?', so URLs that differ only after it count
                // as equal.
                val channelUrl = channel.channelPlayUrl?.split("?")?.get(0)
                val responseChannelUrl = response.data.data?.channelPlayUrl?.split("?")?.get(0)
                // Matching deeplink values on both sides, both null included, count as unchanged.
                val isDeeplinkUrlSame = channel.deeplinkUrl() == response.data.data?.deeplinkUrl()
                // Only publish when the playback or deeplink url has changed
                val shouldUpdateChannel = channelUrl != responseChannelUrl || !isDeeplinkUrlSame
                if (shouldUpdateChannel) {
                    _channelResponse.value = response
                }
              }
            }
          }
        })
    }
  }

  // Epg channel
  fun fetchChannelEpgGuide(id: String) {
    // Every emission of the guide flow is published, whatever its APIResponse state.
    viewModelScope.launch {
      args.repository.channelProgrammeGuide(id)
        .catch { }
        .collect { _channelProgramGroups.value = it }
    }
  }

  private fun hello() {
    viewModelScope.launch {
      args.repository.hello(emptyMap())
        .catch { }
        .collect { }
    }
  }

  // Factory for this view model
  class Factory(private val args: CasOmsChannelViewModelParams) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // modelClass is ignored and this class is always built, so the cast holds only when
      // CasOmsChannelViewModel is requested.
      return CasOmsChannelViewModel(args) as T
    }
  }
}
