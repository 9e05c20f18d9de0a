/*
 * Routes each emitted response state to the matching callback in the DSL, skipping any callback
 * left null.
 */
package com.syveria.android.sdk.network.retrofit

import kotlinx.coroutines.flow.FlowCollector

internal class APIResponseEmitter<T>(
    private val dsl: APICallbackDSL<T>
) : FlowCollector<APIResponse<T>> {
    override suspend fun emit(value: APIResponse<T>) {
        when (value) {
            is APIResponse.Loading -> dsl.onLoading?.invoke()

            is APIResponse.Success -> {
                dsl.onSuccess?.invoke(value.data)
                // Runs finally only on terminal states, so a Loading emission never triggers it.
                dsl.finally?.invoke()
            }

            is APIResponse.Error -> {
                dsl.onError?.invoke(value.error)
                dsl.finally?.invoke()
            }
        }
    }
}
