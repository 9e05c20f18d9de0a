/*
 * Bundles fetched ads with optional preload metadata and tracking configuration.
 */
package com.syveria.android.sdk.model

data class AdFetchResult(
    val ads: List<AdDataModel>,
    val meta: AdPreloadMeta? = null,
    val tracking: AdTrackingConfig? = null
)
