package com.syveria.android.sdk.listeners

/**
 * Tells the caller that a step has finished, with no result.
 */
fun interface SharedListener {
    fun onComplete()
}
