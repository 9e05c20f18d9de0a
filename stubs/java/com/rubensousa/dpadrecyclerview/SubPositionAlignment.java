// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview;

/**
 * A part of an item that the selection can stop at, listed by
 * {@link DpadViewHolder#getSubPositionAlignments()}.
 */
public class SubPositionAlignment {
}
