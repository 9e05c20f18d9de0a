package com.syveria.android.sdk.network.retrofit

import com.syveria.android.sdk.model.NetworkRequestError

sealed class APIResponse<out T> {
    data class Success<out T>(val data: T) : APIResponse<T>()

    data class Error<T>(val error: NetworkRequestError) : APIResponse<T>()

    /**
     * Typed as Nothing so the one Loading object fits every APIResponse<T>.
     */
    data object Loading : APIResponse<Nothing>()
}
