package com.syveria.android.sdk.listeners

import com.syveria.android.sdk.model.NetworkRequestError

/**
 * Generic callback for async data operations (success/error).
 */
interface DataCallback<T> {
    fun onSuccess(data: T)
    /**
     * Defaults to doing nothing, so implementers need only onSuccess.
     */
    fun onError(error: NetworkRequestError) {}
}
