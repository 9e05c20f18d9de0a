package com.syveria.android.sdk.utils

import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.Platform
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdsOmsModel
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.viewmodel.repository.AdNetworkRepository
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

object AdDeliveryManager {
    private var homeSessionId: String? = null
    private var screenSessionId: String? = null
    private var screenPlacements: String? = null
    private var homeRefreshJob: Job? = null
    private var screenRefreshJob: Job? = null
    // Cached ads for the current screen session — SDK owns this, screens read via getScreenAds()
    private val screenAds: MutableList<AdDataModel> = mutableListOf()

    fun adOms(): AdsOmsModel? =
        SharedManager.safeOmsConfiguration()?.adsOms

    /**
     * A missing OMS configuration counts as disabled, and the disable-all preference overrides the
     * server flag. The same rule applies to the three functions below.
     */
    fun channelAdsEnabled(): Boolean =
        adOms()?.channelAdsEnabled ?: false && !StoreKey.PREFS_ADS_DISABLE_ALL.asBoolean()

    fun vodAdsEnabled(): Boolean =
        adOms()?.vodAdsEnabled ?: false && !StoreKey.PREFS_ADS_DISABLE_ALL.asBoolean()

    fun catchupAdsEnabled(): Boolean =
        adOms()?.catchupAdsEnabled ?: false && !StoreKey.PREFS_ADS_DISABLE_ALL.asBoolean()

    fun homeAdsEnabled(): Boolean =
        adOms()?.homeAdsEnabled ?: false && !StoreKey.PREFS_ADS_DISABLE_ALL.asBoolean()

    fun loadHomeAds(scope: CoroutineScope, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        // When the ad service or home ads are off, no session ID is created and the caller gets an
        // empty list with a null session ID.
        if (!SharedManager.adServiceEnabled() || !homeAdsEnabled()) { stopHomeAds(); onUpdate(emptyList(), null); return }
        homeSessionId = UUID.randomUUID().toString()
        fetchHomeAds(scope, onUpdate)
    }

    fun stopHomeAds() {
        homeRefreshJob?.cancel(); homeRefreshJob = null
        homeSessionId = null
    }

    /** Pre-fetch home ads immediately. */
    fun startHomePreload(
        scope: CoroutineScope,
        onUpdate: ((List<AdDataModel>, String?) -> Unit)? = null,
    ) {
        // This adapts the optional callback to the required one, so a preload can run without a
        // listener.
        loadHomeAds(scope) { ads, sessionId -> onUpdate?.invoke(ads, sessionId) }
    }

    /**
     * Pre-fetch ads for a screen session.
     * The SDK caches the result internally — screens call [getScreenAds] to read it.
     * [placement]: 2=channel, 3=vod, 4=catchup.
     */
    fun startScreenSession(scope: CoroutineScope, placement: Int, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        // Stopping first clears the previous session's timer, cache and IDs, even when the new
        // session is rejected below.
        stopScreenSession()
        if (!SharedManager.adServiceEnabled()) { onUpdate(emptyList(), null); return }
        // Placement codes other than 2, 3 and 4 skip the per-type check and only need the ad
        // service enabled.
        if (placement == 2 && !channelAdsEnabled()) { onUpdate(emptyList(), null); return }
        if (placement == 3 && !vodAdsEnabled()) { onUpdate(emptyList(), null); return }
        if (placement == 4 && !catchupAdsEnabled()) { onUpdate(emptyList(), null); return }

        screenSessionId = UUID.randomUUID().toString()
        // The code is kept as a string because it goes straight into the query parameters.
        screenPlacements = placement.toString()
        fetchScreen(scope, onUpdate)
    }

    /**
     * Cancel the internal refresh timer for the current screen session and clear cached ads.
     */
    fun stopScreenSession() {
        screenRefreshJob?.cancel(); screenRefreshJob = null
        screenSessionId = null; screenPlacements = null
        screenAds.clear()
    }

    /** Current home session ID, available so screens can attach it to impression events. */
    fun homeSessionId(): String? = homeSessionId

    /** Current screen session ID, available so screens can attach it to impression events. */
    fun screenSessionId(): String? = screenSessionId

    /**
     * Returns the most recently fetched ads for the active screen session.
     * Empty until the first successful fetch following startScreenSession().
     */
    fun getScreenAds(): List<AdDataModel> = screenAds.toList()

    /**
     * Select the first matching ad from a resolved ad list.
     *
     * An ad matches when placements is null/empty (universal) or contains [placementCode].
     */
    fun selectAd(ads: List<AdDataModel>, placementCode: Int): AdDataModel? =
        ads.firstOrNull { ad ->
            ad.placements.isNullOrEmpty() || ad.placements?.contains(placementCode) == true
        }

    /** Ads available to the video player for the current screen session. */
    fun videoAdPool(): List<AdDataModel> = screenAds

    /**
     * Home placement codes for the current device.
     * IPTV → 1 and 7
     * Other platforms → 8
     */
    fun homePlacementsForDevice(): List<Int> {
        return when (CasApplication.context.properties().platform) {
            Platform.IPTV -> listOf(1, 7)
            else -> listOf(8)
        }
    }

    /** Returns only ads whose placements include one of [homePlacementsForDevice]. */
    fun filterHomeAds(ads: List<AdDataModel>): List<AdDataModel> {
        val codes = homePlacementsForDevice()
        // Ads with null or empty placements are dropped here, while selectAd treats them as
        // universal.
        return ads.filter { ad -> ad.placements?.any { p -> p in codes } == true }
    }


    private fun fetchHomeAds(scope: CoroutineScope, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        // Cancelling any pending refresh ensures only one timer chain runs for home ads.
        homeRefreshJob?.cancel()
        val sid = homeSessionId ?: return
        // Only code 1 is requested on IPTV, though filterHomeAds also accepts 7.
        val placement = if (CasApplication.context.properties().platform == Platform.IPTV) 1 else 8
        val params = AdNetworkRepository.buildAdQueryParams(placement.toString(), sid)
        SharedManager.adService()?.adsPreload(params)?.callback(scope) {
            onSuccess { resp ->
                if (homeSessionId != sid) return@onSuccess
                val resolvedSid = resp.meta?.sessionId ?: sid
                // A session ID returned by the server replaces the local one and is used by later
                // refreshes.
                homeSessionId = resolvedSid
                onUpdate(resp.ads, homeSessionId)
                scheduleHomeRefresh(scope, resp.meta?.refreshAfterMs, onUpdate)
            }
            onError { err ->
                Timber.w(err.throwable, "Home ad fetch failed")
                // No refresh is scheduled after an error, so the refresh chain ends here.
                onUpdate(emptyList(), homeSessionId)
            }
        }
    }

    private fun scheduleHomeRefresh(scope: CoroutineScope, refreshMs: Long?, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        // A null refreshAfterMs means no further fetch; with 30000, the next fetch starts 30
        // seconds after this response.
        refreshMs?.let {
            homeRefreshJob = scope.launch {
                delay(it.milliseconds)
                fetchHomeAds(scope, onUpdate)
            }
        }
    }

    private fun fetchScreen(scope: CoroutineScope, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        screenRefreshJob?.cancel()
        // After stopScreenSession both fields are null, so a later fetch returns without sending a
        // request.
        val sid = screenSessionId ?: return
        val placements = screenPlacements ?: return
        val params = AdNetworkRepository.buildAdQueryParams(placements, sid)
        SharedManager.adService()?.adsPreload(params)?.callback(scope) {
            onSuccess { resp ->
                if (screenSessionId != sid) return@onSuccess
                val resolvedSid = resp.meta?.sessionId ?: sid
                // The cache is replaced rather than appended, so it holds only the latest
                // response.
                screenAds.clear()
                screenAds.addAll(resp.ads)
                screenSessionId = resolvedSid
                onUpdate(resp.ads, screenSessionId)
                scheduleScreenRefresh(scope, resp.meta?.refreshAfterMs, onUpdate)
            }
            onError { err ->
                Timber.w(err.throwable, "Screen ad fetch failed placements=$placements")
                onUpdate(emptyList(), screenSessionId)
            }
        }
    }

    private fun scheduleScreenRefresh(scope: CoroutineScope, refreshMs: Long?, onUpdate: (List<AdDataModel>, String?) -> Unit) {
        refreshMs?.let {
            screenRefreshJob = scope.launch {
                delay(it.milliseconds)
                fetchScreen(scope, onUpdate)
            }
        }
    }
}
