package com.syveria.android.tv.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.android.tv.R

/**
 * Spans of the channel grid of [fragment]: with a header, position 0 takes the whole row; every
 * channel takes one column.
 */
class ChannelSpanSizeLookup(
    private val hasHeader: Boolean,
    private val fragment: ChannelCollectionFragment
) : DpadSpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (hasHeader && position == 0) {
        fragment.view?.findViewById<DpadRecyclerView>(R.id.recyclerView)?.getSpanCount() ?: 1
    } else 1
}

/** Grid spacing for the channels only: the header at position 0 gets none. */
class ChannelHeaderSpacingLookup : DpadSpacingLookup {
    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean =
        viewHolder.layoutPosition != 0
}

/** Edge spacing for the header alone, at position 0. */
class ChannelHeaderBottomSpacingLookup : DpadSpacingLookup {
    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean =
        viewHolder.layoutPosition == 0
}
