/*
 * Holds the options for a horizontal list: scrolling, direction, overlay, focus animation,
 * layouts, listeners, and menu and edit flags. The defaults give a plain animated list.
 */
package com.syveria.android.tv.widget

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MenuFocusOutListener

data class HorizontalListConfig(
    val isScrollSpeedLimited: Boolean = false,
    val reverseLayout: Boolean = false,
    val showOverlay: Boolean = true,
    val animateFocusChanges: Boolean = true,
    val parentLayoutId: Int = R.layout.horizontal_adapter_list,
    val itemLayoutId: Int = R.layout.horizontal_adapter_animated_item,

    val focusOutListener: MenuFocusOutListener? = null,
    var itemClickListener: SharedCallback<Int>? = null,
    val enableMenu: Boolean = false,
    val enableEdit: Boolean = false
)
