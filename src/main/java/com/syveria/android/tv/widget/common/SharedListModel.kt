package com.syveria.android.tv.widget.common

import androidx.recyclerview.widget.RecyclerView

/**
 * One row of a SharedHorizontalAdapter: its title over a horizontal list that shows
 * bindingAdapter. hasMore marks a row whose list is only the start of a longer one.
 */
class SharedListModel(
    val type: String,
    val title: String?,
    val bindingAdapter: RecyclerView.Adapter<*>,
    val hasMore: Boolean = false
)
