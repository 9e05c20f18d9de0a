// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview

/**
 * How a [DpadRecyclerView] scrolls to the selected item. With [Edge.MIN_MAX] it brings the item's
 * centre to the list's centre, stopping at the list's ends; with [Edge.NONE] it only scrolls as
 * far as needed to show the whole item.
 */
class ParentAlignment(val edge: Edge = Edge.MIN_MAX) {

    enum class Edge {
        NONE,
        MIN_MAX
    }
}
