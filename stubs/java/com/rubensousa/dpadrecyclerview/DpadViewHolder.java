// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * A view holder that a {@link DpadRecyclerView} tells when it gains or loses the selection.
 */
public interface DpadViewHolder {

    default void onViewHolderSelected() {
    }

    default void onViewHolderDeselected() {
    }

    /** Parts of the item that the selection can stop at; none by default. */
    @NonNull
    default List<SubPositionAlignment> getSubPositionAlignments() {
        return Collections.emptyList();
    }
}
