package com.syveria.android.sdk.utils

import android.content.Context
import java.io.IOException
import timber.log.Timber

/**
 * Reads files bundled in the app's assets.
 */
class AssetsUtil {

    /**
     * The whole text of the asset [fileName], or null when it is missing or cannot be read.
     */
    fun readJsonFromAsset(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Timber.w(e, "Asset not readable: $fileName")
            null
        }
    }
}
