/*
 * Immutable value holding an id, a label, an optional title and optional display extras.
 */
package com.syveria.android.tv.widget

data class AdjacentMedia(
    val id: String,
    val label: String,
    val title: String?,
    val subtitle: String? = null,
    val meta: String? = null,
    val iconUrl: String? = null,
)
