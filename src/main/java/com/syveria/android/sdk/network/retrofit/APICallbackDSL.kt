/*
 * Stores the optional callbacks for one request; each function replaces its slot, so registering
 * the same callback twice keeps only the last block.
 */
package com.syveria.android.sdk.network.retrofit

import com.syveria.android.sdk.model.NetworkRequestError

class APICallbackDSL<T> {
    var onLoading: (() -> Unit)? = null

    var onSuccess: ((data: T) -> Unit)? = null

    var onError: ((error: NetworkRequestError) -> Unit)? = null

    /**
     * Invoked after onSuccess or onError.
     */
    var finally: (() -> Unit)? = null

    fun onLoading(block: () -> Unit) {
        onLoading = block
    }

    fun onSuccess(block: (data: T) -> Unit) {
        onSuccess = block
    }

    fun onError(block: (error: NetworkRequestError) -> Unit) {
        onError = block
    }

    fun finally(block: () -> Unit) {
        finally = block
    }
}
