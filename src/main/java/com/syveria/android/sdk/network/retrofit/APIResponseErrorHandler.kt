/*
 * Reports a throwable that escaped the upstream flow to onError only; finally is not run.
 */
package com.syveria.android.sdk.network.retrofit

import com.syveria.android.sdk.model.NetworkRequestError
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<APIResponse<T>>.handleCallbackError(
    dsl: APICallbackDSL<T>,
    e: Throwable
) {
    dsl.onError?.invoke(NetworkRequestError(e))
}
