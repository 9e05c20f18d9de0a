package com.syveria.android.sdk.utils

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdTrackingConfig
import com.syveria.android.sdk.network.OkHttpClientManager
import com.squareup.moshi.Moshi
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * Collects ad events (impression, view_complete) and uploads them as one AdTrackBatch,
 * {"events": [...]}, with a POST. A batch goes out once batch_size events wait, or
 * flush_interval_ms after the first waiting event. The address is the tracking batch_url the ad
 * server sent (a relative one is taken from the ads API URL), else the ads API URL itself. A batch
 * that fails to upload waits for the next one.
 */
object AdTracking {
    private const val DEFAULT_BATCH_SIZE = 10
    private const val DEFAULT_FLUSH_INTERVAL_MS = 30_000L

    private val jsonType = "application/json; charset=utf-8".toMediaType()
    private val batchAdapter = Moshi.Builder().build().adapter(AdTrackBatch::class.java)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pending = mutableListOf<AdTrackEvent>()

    @Volatile
    private var config: AdTrackingConfig? = null

    @Volatile
    private var apiUrl: String? = null
    private var flushJob: Job? = null

    /**
     * Takes the tracking settings of the latest ad response and the ads API URL. A null tracking
     * keeps the defaults: batches of 10, flushed every 30 seconds, sent to the ads API URL.
     */
    fun init(tracking: AdTrackingConfig?, omsBeaconUrl: String?) {
        config = tracking
        if (!omsBeaconUrl.isNullOrBlank()) apiUrl = omsBeaconUrl
    }

    /**
     * Sets the ads API URL when tracking has not been set up yet in this process, so events from
     * the first ads of a run have an address.
     */
    fun restore(apiUrl: String) {
        if (this.apiUrl == null) this.apiUrl = apiUrl
    }

    /**
     * Queues one event for [ad]. An ad without an id cannot be reported and is skipped.
     */
    fun enqueueAdEvent(ad: AdDataModel, event: String, placement: Int?, sessionId: String?) {
        val adId = ad.resolvedAdId() ?: return
        val trackEvent = AdTrackEvent(
            adId = adId,
            campaignId = ad.campaignId,
            placement = placement,
            event = event,
            sessionId = sessionId,
            deviceId = StoreKey.SYVERIA_DEVICE_ID.asString(),
            occurredAt = utcTimestamp()
        )
        val batchSize = config?.batchSize?.takeIf { it > 0 } ?: DEFAULT_BATCH_SIZE
        val full = synchronized(pending) {
            pending.add(trackEvent)
            pending.size >= batchSize
        }
        if (full) flush() else scheduleFlush()
    }

    /** Uploads every waiting event now. */
    fun flush() {
        val url = batchUrl() ?: return
        val events = synchronized(pending) {
            flushJob?.cancel()
            flushJob = null
            pending.toList().also { pending.clear() }
        }
        if (events.isEmpty()) return
        scope.launch {
            val body = batchAdapter.toJson(AdTrackBatch(events)).toRequestBody(jsonType)
            val request = Request.Builder().url(url).post(body).build()
            val sent = try {
                OkHttpClientManager.okHttpClient.newCall(request).execute().use { it.isSuccessful }
            } catch (e: IOException) {
                Timber.tag("AD ==>").w(e, "tracking upload failed")
                false
            }
            if (!sent) synchronized(pending) { pending.addAll(0, events) }
        }
    }

    private fun scheduleFlush() {
        val interval = config?.flushIntervalMs?.toLong()?.takeIf { it > 0 } ?: DEFAULT_FLUSH_INTERVAL_MS
        synchronized(pending) {
            if (flushJob?.isActive == true) return
            flushJob = scope.launch {
                delay(interval)
                flush()
            }
        }
    }

    private fun batchUrl(): String? {
        val base = apiUrl
        val batch = config?.batchUrl
        return when {
            batch.isNullOrBlank() -> base
            batch.startsWith("http") -> batch
            else -> base?.toHttpUrlOrNull()?.resolve(batch)?.toString()
        }
    }

    private fun utcTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
}
