// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hears the selection of a {@link DpadRecyclerView}. A child is null when the selected position
 * has no view yet, or when nothing is selected (position {@link RecyclerView#NO_POSITION}).
 */
public interface OnViewHolderSelectedListener {

    /** The selection moved to {@code position}. */
    default void onViewHolderSelected(@NonNull DpadRecyclerView parent,
                                      @Nullable RecyclerView.ViewHolder child,
                                      int position, int subPosition) {
    }

    /** The selected child has been scrolled to its alignment. */
    default void onViewHolderSelectedAndAligned(@NonNull DpadRecyclerView parent,
                                                @NonNull RecyclerView.ViewHolder child,
                                                int position, int subPosition) {
    }

    /** {@code child} lost the selection. */
    default void onViewHolderDeselected(@NonNull DpadRecyclerView parent,
                                        @NonNull RecyclerView.ViewHolder child) {
    }
}
