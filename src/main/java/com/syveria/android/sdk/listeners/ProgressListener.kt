/*
 * Reports a task's start, progress, completion and failure; only onTaskComplete must be
 * implemented.
 */
package com.syveria.android.sdk.listeners

interface ProgressListener {
    fun onTaskStart(){}
    fun onTaskProgressUpdate(progress: Int){}
    fun onTaskComplete()
    fun onError(throwable: Throwable){}
}
