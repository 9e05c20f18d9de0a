/*
 * Refreshes channel categories, channels and the programme guide from the API into SharedManager's
 * shared state. It also derives recommended and favourite channel lists from the loaded channels.
 * Categories and channels are also written to EpgDiskCache, while the guide is kept in memory
 * only. Each sync reports back through onSyncFinished, which is passed null at every call here.
 */
package com.syveria.android.sdk.repo

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.EpgDiskCache
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.toUtc
import com.syveria.android.sdk.utils.StoreKey
import java.util.Date

class EpgRepository {

    fun syncCategories(onSyncFinished: (t: Throwable?) -> Unit) {
        SharedManager.apiCall().channelCategories()
            .callback(SharedManager.globalScope()) {
                onSuccess { resp ->
                    SharedManager.channelCategories.clear()
                    SharedManager.channelCategories.addAll(resp)
                    EpgDiskCache.saveCategories(resp)
                }
                `finally` {
                    onSyncFinished(null)
                }
            }
    }

    fun syncChannels(onSyncFinished: (t: Throwable?) -> Unit) {
        SharedManager.apiCall().fetchChannels(
            mapOf(
                "country" to StoreKey.PREFS_LOCATION_COUNTRY.asString()
            )
        ).callback(SharedManager.globalScope()) {
            onSuccess {
                SharedManager.setChannels(it)
                EpgDiskCache.saveChannels(it)
            }
            `finally` {
                onSyncFinished(null)
            }
        }
    }

    fun syncChannelGuide(onSyncFinished: (t: Throwable?) -> Unit) {
        // Requests the guide starting from now, with the current time converted to UTC and
        // formatted with a literal Z suffix.
        SharedManager.apiCall().channelProgrammeGuideMini(
            mapOf(
                "from" to Date().toUtc().format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            )
        ).callback(SharedManager.globalScope()) {
            onSuccess {
                SharedManager.channelProgrammeGuide.clear()
                SharedManager.channelProgrammeGuide.addAll(it)
            }
            `finally` {
                onSyncFinished(null)
            }
        }
    }

    fun channelRecommendations(): List<EpgChannel> {
        // Keeps only channels that have a recommendation score, sorts them highest first and
        // returns at most 10; channels without a score never appear.
        return SharedManager.safeChannels().filter { it.meta?.recommendation != null }
            .sortedByDescending { it.meta?.recommendation }.take(10)
    }

    fun channelFavorites(): List<EpgChannel> {
        val ids = StoreKey.FAVORITE_CHANNELS.asSetList()
        // Favourite ids are stored as strings, so each channel id is compared through toString();
        // the result keeps the order of safeChannels, not the order of the stored set.
        return SharedManager.safeChannels().filter { ids.contains(it.id.toString()) }
    }
}
