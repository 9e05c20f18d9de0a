/*
 * Stores EPG categories and channels as Gson JSON files in the app's files directory. A single
 * timestamp in StoreKey.EPG_CACHE_AT decides staleness for both. Saving does not update that
 * timestamp, so callers call touch() after saving. clear() removes the timestamp and both files.
 */
package com.syveria.android.sdk.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

object EpgDiskCache {

    private val gson = Gson()

    /**
     * Categories + channels share one TTL.
     */
    val TTL_MS: Long = TimeUnit.HOURS.toMillis(3)

    private const val FILE_CATEGORIES = "categories.json"
    private const val FILE_CHANNELS = "channels.json"

    fun isStale(): Boolean {
        if (!StoreKey.EPG_CACHE_AT.exists()) return true
        // The cache is stale once more than three hours (10,800,000 ms) have passed since touch().
        // A timestamp 4 hours old gives 14,400,000 and counts as stale.
        return Date().time - StoreKey.EPG_CACHE_AT.asLong() > TTL_MS
    }

    fun touch() {
        StoreKey.EPG_CACHE_AT.putLong(Date().time)
    }

    fun saveCategories(categories: List<EpgChannelCategory>) {
        writeJson(FILE_CATEGORIES, gson.toJson(categories))
    }

    fun saveChannels(channels: List<EpgChannel>) {
        writeJson(FILE_CHANNELS, gson.toJson(channels))
    }

    fun loadCategories(): List<EpgChannelCategory>? {
        val type = object : TypeToken<List<EpgChannelCategory>>() {}.type
        return readJsonList(FILE_CATEGORIES, type)
    }

    fun loadChannels(): List<EpgChannel>? {
        val type = object : TypeToken<List<EpgChannel>>() {}.type
        return readJsonList(FILE_CHANNELS, type)
    }

    fun clear() {
        StoreKey.EPG_CACHE_AT.removeStoreKey()
        file(FILE_CATEGORIES).delete()
        file(FILE_CHANNELS).delete()
    }

    private fun file(name: String): File = File(CasApplication.context.filesDir, name)

    private fun writeJson(fileName: String, json: String) {
        // Failures are logged and swallowed, so callers get no signal that a save failed.
        try {
            file(fileName).writeText(json)
        } catch (throwable: Exception) {
            Timber.w(throwable, "EpgDiskCache write failed: $fileName")
        }
    }

    private fun <T> readJsonList(fileName: String, type: Type): T? {
        val f = file(fileName)
        if (!f.exists()) return null
        // A missing file or any parse failure returns null, so loaders see "no cache" rather than
        // an exception.
        return try {
            gson.fromJson<T>(f.readText(), type)
        } catch (throwable: Exception) {
            Timber.w(throwable, "EpgDiskCache read failed: $fileName")
            null
        }
    }
}
