package com.syveria.android.tv.widget.navigation

/**
 * One row of the navigation rail: the graph destination it opens ([redirectTo]), its icon and
 * title, the configuration tag that lists it, whether it is the current selection, and the
 * arguments ([extrasApi]) the destination is opened with.
 */
data class NavigationMenuItem(
    val redirectTo: Int,
    val drawable: Int,
    val title: String,
    val tag: String,
    var isSelected: Boolean = false,
    val extrasApi: Map<String, String>? = null,
)
