/*
 * Holds the media type that MediaDashboardViewModel requests its dashboard for.
 */
package com.syveria.android.tv.viewmodel

data class MediaDashboardViewParams(
    val mediaType: Int
)
