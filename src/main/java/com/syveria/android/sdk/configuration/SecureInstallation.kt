package com.syveria.android.sdk.configuration

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Installation id for devices that report no MAC address: a random id made on first use and kept
 * in the app's files, so it stays the same until the app's data is cleared.
 */
object SecureInstallation {

    private const val FILE_NAME = "INSTALLATION"

    @Synchronized
    fun getSecureTVID(context: Context): String {
        val file = File(context.filesDir, FILE_NAME)
        if (file.exists()) {
            val stored = file.readText().trim()
            if (stored.isNotEmpty()) return stored
        }
        val id = UUID.randomUUID().toString().replace("-", "").uppercase()
        file.writeText(id)
        return id
    }
}
