package com.syveria.android.sdk.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syveria.android.sdk.model.LinkDevice
import timber.log.Timber

/**
 * Helpers for data the OMS sends inside error bodies.
 */
class CasHelper {

    /**
     * Parses the JSON array of linked devices sent with a device-limit error. Returns null when
     * there is no array or it cannot be parsed.
     */
    fun toLinkDevices(jsonString: String?): List<LinkDevice>? {
        if (jsonString.isNullOrBlank()) return null
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val type = Types.newParameterizedType(List::class.java, LinkDevice::class.java)
        return try {
            moshi.adapter<List<LinkDevice>>(type).fromJson(jsonString)
        } catch (e: Exception) {
            Timber.w(e, "Linked devices not readable")
            null
        }
    }
}
