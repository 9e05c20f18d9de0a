package com.syveria.android.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * Parses this text as a JSON object; null when it is not one (an array, HTML, empty text).
 */
fun String.toGson(): JsonObject? {
    return try {
        JsonParser.parseString(this).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }
}

/** True on an Amazon Fire TV device (model names starting with "AFT"). */
fun isFireStickDevice(): Boolean {
    return Build.MANUFACTURER.equals("Amazon", ignoreCase = true) && Build.MODEL.orEmpty().startsWith("AFT")
}

/** Whole seconds in [millis], rounded down. */
fun milliToSeconds(millis: Long): Long = millis / 1000

/** Opens [url] in the device's browser; does nothing when no app can show it. */
fun Context.openWebUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (intent.resolveActivity(packageManager) != null) startActivity(intent)
}

/** Closes the on-screen keyboard of the focused view. */
fun Activity.hideKeyboard() {
    val view = currentFocus ?: View(this)
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Folder for the player's log files, made on first use. */
fun Context.storageLogDirectory(): File {
    return File(getExternalFilesDir(null) ?: filesDir, "logs").apply { mkdirs() }
}
