// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a list along its scrolling direction: [itemSpacing] after every item but the
 * last, [edgeSpacing] before the first and after the last. A [DpadSpacingLookup] limits it to the
 * items it accepts.
 */
class DpadLinearSpacingDecoration private constructor(
    private val itemSpacing: Int,
    private val edgeSpacing: Int,
) : RecyclerView.ItemDecoration() {

    private var spacingLookup: DpadSpacingLookup? = null

    fun setSpacingLookup(lookup: DpadSpacingLookup?) {
        spacingLookup = lookup
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val holder = parent.getChildViewHolder(view)
        val position = holder.layoutPosition
        val itemCount = state.itemCount
        if (position == RecyclerView.NO_POSITION) return
        if (spacingLookup?.shouldApplySpacing(holder, itemCount) == false) return
        val before = if (position == 0) edgeSpacing else 0
        val after = if (position == itemCount - 1) edgeSpacing else itemSpacing
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }

    companion object {
        @JvmStatic
        fun create(itemSpacing: Int, edgeSpacing: Int = itemSpacing): DpadLinearSpacingDecoration =
            DpadLinearSpacingDecoration(itemSpacing, edgeSpacing)
    }
}
