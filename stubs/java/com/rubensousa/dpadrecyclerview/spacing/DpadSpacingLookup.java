// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview.spacing;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Chooses the items that a spacing decoration applies to.
 */
public interface DpadSpacingLookup {

    boolean shouldApplySpacing(@NonNull RecyclerView.ViewHolder viewHolder, int itemCount);
}
