/*
 * Wraps three password-reset requests on SharedManager.apiCall(): starting a reset, checking a
 * reset code and submitting the new password. Each request is collected in this ViewModel's scope.
 * A successful reply goes to the caller's callback, while a failure from any of the three is
 * posted to the single shared `error` LiveData, so that field alone does not show which request
 * failed.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.response.ForgotPasswordResponse
import com.syveria.android.sdk.network.retrofit.collect

internal class ForgotPasswordViewModel: ViewModel() {
    private val _error = MutableLiveData<NetworkRequestError>()
    val error : LiveData<NetworkRequestError> = _error

    fun authForgotPassword(request: Map<String, String>, callback : SharedCallback<ForgotPasswordResponse>) {
        SharedManager.apiCall()
            .authForgotPassword(request)
            .collect(this) {
                onSuccess {
                    callback.onCallback(it)
                }
                onError {
                    // On failure the callback is not called; the error goes to `error` instead.
                    _error.value = it
                }
            }
    }

    fun passwordResetCodeCheck(map: Map<String, String>, callback : SharedCallback<String>) {
        SharedManager.apiCall()
            .authForgotPasswordCodeCheck(map)
            .collect(this) {
                onSuccess {
                    // Only the token from the code-check response reaches the callback.
                    callback.onCallback(it.token)
                }
                onError {
                    _error.value = it
                }
            }
    }

    fun forgotPasswordReset(request: Map<String, String>, callback : SharedCallback<ForgotPasswordResponse>) {
        SharedManager.apiCall()
            .authPasswordResetSubmit(request)
            .collect(this) {
                onSuccess {
                    callback.onCallback(it)
                }
                onError {
                    _error.value = it
                }
            }
    }

}
