/*
 * Turns the three ad endpoints of AdNetworkService into Flows of APIResponse through
 * suspendApiCall. Each request passes its query map through catchParams, calls the service, and
 * then hands the result to unwrapResponse. unwrapResponse maps an explicit failure to an empty ad
 * list. Otherwise it initializes AdTracking before returning ads, meta and tracking. The companion
 * builds the usual query map from stored preferences and the platform properties.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.Platform
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdFetchResult
import com.syveria.android.sdk.model.AdPreloadResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.suspendApiCall
import com.syveria.android.sdk.utils.AdTracking
import com.syveria.android.sdk.utils.StoreKey

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

class AdNetworkRepository(val service: AdNetworkService) {
    fun adsPreload(request: Map<String, String>): Flow<APIResponse<AdFetchResult>> {
        return suspendApiCall {
            val response = service.adsPreload(catchParams(request))
            unwrapResponse(response)
        }
    }

    fun fetchAds(request: Map<String, String>): Flow<APIResponse<AdFetchResult>> {
        return suspendApiCall {
            val response = service.fetchAds(catchParams(request))
            unwrapResponse(response)
        }
    }

    fun getAdSchedule(request: Map<String, String>): Flow<APIResponse<List<AdDataModel>>> {
        return suspendApiCall {
            val response = service.getAdSchedule(catchParams(request))
            // Only the ad list is passed on, so meta and tracking from the schedule response are
            // dropped here.
            unwrapResponse(response).ads
        }
    }

    private fun unwrapResponse(response: AdPreloadResponse): AdFetchResult {
        // Only an explicit false counts as failure. A null success falls through and is handled as
        // a success with possibly null data.
        if (response.success == false) {
            Timber.w("Ad API error: ${response.error}")
            return AdFetchResult(ads = emptyList())
        }
        val data = response.data
        // Initialize ad tracking from the API response and the OMS ads API URL
        val omsBeaconUrl = SharedManager.safeOmsConfiguration()?.adsOms?.apiUrl
        // Runs on every call that is not an explicit failure, including schedule fetches, and even
        // when data is null.
        AdTracking.init(data?.tracking, omsBeaconUrl)
        return AdFetchResult(
            ads = data?.ads ?: emptyList(),
            meta = data?.meta,
            tracking = data?.tracking
        )
    }

    /**
     * Returns the map unchanged, and all three requests pass their parameters through it.
     */
    fun catchParams(request: Map<String, String>): Map<String, String>  {
        return request
    }

    companion object {
        /**
         * Build the standard ad-request query parameters.
         *
         * @param placements Placement slots, or null/blank to omit.
         * @param sessionId The watch session ID, or null/blank to omit.
         */
        fun buildAdQueryParams(
            placements: String? = null,
            sessionId: String? = null,
        ): Map<String, String> {
            val country = StoreKey.PREFS_LOCATION_COUNTRY.asString()
            // Branch order matters: an IPTV platform gives "android-box" even when the tablet flag
            // is true.
            val device = when {
                CasApplication.context.properties().platform == Platform.IPTV -> "android-box"
                StoreKey.DEVICE_TABLET_TYPE.asBoolean() -> "android-tablet"
                else -> "android-phone"
            }
            val adPlatform = CasApplication.context.properties().platform.name.lowercase()

            val params = mutableMapOf(
                "device" to device,
                "ad_platform" to adPlatform,
                "country_code" to country.uppercase(),
                "language" to StoreKey.PREFS_LANGUAGE_LOCALE.asString()
            )
            // Blank values are left out, so placements "  " adds no key.
            if (!placements.isNullOrBlank()) params["placements"] = placements
            if (!sessionId.isNullOrBlank()) params["session_id"] = sessionId
            return params
        }
    }
}
