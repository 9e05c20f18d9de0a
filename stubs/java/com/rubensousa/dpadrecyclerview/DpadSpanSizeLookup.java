// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview;

/**
 * Tells a grid {@link DpadRecyclerView} how many columns (spans) the item at a position takes.
 */
public abstract class DpadSpanSizeLookup {

    public abstract int getSpanSize(int position);
}
