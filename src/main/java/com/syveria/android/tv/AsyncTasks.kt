package com.syveria.android.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AsyncTask's three steps on coroutines in [scope]: [onPreExecute] on the caller's thread,
 * [doInBackground] on the IO dispatcher, then [onPostExecute] with its result back on the caller's.
 */
fun <R> executeAsyncTask(
    scope: CoroutineScope,
    onPreExecute: () -> Unit,
    doInBackground: suspend () -> R,
    onPostExecute: (R) -> Unit,
) = scope.launch {
    onPreExecute()
    val result = withContext(Dispatchers.IO) { doInBackground() }
    onPostExecute(result)
}
