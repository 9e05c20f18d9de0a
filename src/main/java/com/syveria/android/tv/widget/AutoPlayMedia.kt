/*
 * Immutable display data for one item: a label, an optional title, a subtitle and an icon URL.
 */
package com.syveria.android.tv.widget

data class AutoPlayMedia(
    val label: String,
    val title: String?,
    val subtitle: String? = null,
    val iconUrl: String? = null,
)
