package com.syveria.android.sdk.listeners

/**
 * Hands one result of type [T] back to the caller.
 */
fun interface SharedCallback<T> {
    fun onCallback(data: T)
}
