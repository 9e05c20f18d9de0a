package com.syveria.android.tv.utils

import androidx.lifecycle.LiveDataScope

// Clears the logcat buffer, then streams every new logcat line into the LiveData
suspend fun LiveDataScope<String>.emitLogCatLines() {
    // Clearing first means only lines logged after this call get emitted.
    Runtime.getRuntime().exec("logcat -c")
    val process = Runtime.getRuntime().exec("logcat")
    // Suspends per line until logcat's output stream ends.
    process.inputStream
        .bufferedReader()
        .useLines { lines -> lines.forEach { emit(it) } }
}
