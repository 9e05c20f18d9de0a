// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Spaces the items of a grid: [itemSpacing] between the items of a row, [perpendicularItemSpacing]
 * after each row but the last, and [edgeSpacing] around the grid. Every column keeps the same
 * width, and an item spanning several columns takes the outer spacing of its first and last one.
 * A [DpadSpacingLookup] limits it to the items it accepts.
 */
class DpadGridSpacingDecoration private constructor(
    private val itemSpacing: Int,
    private val edgeSpacing: Int,
    private val perpendicularItemSpacing: Int,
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
        val grid = parent.layoutManager as? GridLayoutManager
        val spanCount = grid?.spanCount ?: 1
        val spans = grid?.spanSizeLookup
        val spanIndex = spans?.getSpanIndex(position, spanCount) ?: 0
        val spanSize = (spans?.getSpanSize(position) ?: 1).coerceIn(1, spanCount)
        val row = spans?.getSpanGroupIndex(position, spanCount) ?: position
        val lastRow = spans?.getSpanGroupIndex(itemCount - 1, spanCount) ?: (itemCount - 1)

        // Each column gets the same share of the row's spacing; column c starts with
        // edgeSpacing + c * (itemSpacing - share) and ends with share minus its start.
        val share = (2f * edgeSpacing + (spanCount - 1) * itemSpacing) / spanCount
        val start = edgeSpacing + spanIndex * (itemSpacing - share)
        val end = share - (edgeSpacing + (spanIndex + spanSize - 1) * (itemSpacing - share))
        val before = if (row == 0) edgeSpacing else 0
        val after = if (row == lastRow) edgeSpacing else perpendicularItemSpacing
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, start.roundToInt(), after, end.roundToInt())
        } else {
            outRect.set(start.roundToInt(), before, end.roundToInt(), after)
        }
    }

    companion object {
        @JvmStatic
        fun create(
            itemSpacing: Int,
            edgeSpacing: Int = itemSpacing,
            perpendicularItemSpacing: Int = itemSpacing,
        ): DpadGridSpacingDecoration =
            DpadGridSpacingDecoration(itemSpacing, edgeSpacing, perpendicularItemSpacing)
    }
}
