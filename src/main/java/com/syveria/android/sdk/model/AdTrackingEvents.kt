/*
 * Holds an ad's optional impression and view-complete payloads, read and written as JSON by a
 * generated Moshi adapter and passable in Android parcels.
 */
package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class AdTrackingEvents(
    @Json(name = "impression") val impression: AdTrackingEventPayload? = null,
    @Json(name = "view_complete") val viewComplete: AdTrackingEventPayload? = null
) : Parcelable
