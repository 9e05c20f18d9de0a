package com.syveria.android.tv.widget

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

/**
 * Keeps the selected item of each row of a list of rows, so a row that scrolls away and is shown
 * again (or is rebuilt with the screen) comes back at the item that was selected.
 */
class DpadStateHolder {

    private val positions = mutableMapOf<String, Int>()

    /** Remembers the selection of [row] under [key]. */
    fun save(key: String, row: DpadRecyclerView) {
        if (row.selectedPosition != DpadRecyclerView.NO_POSITION) {
            positions[key] = row.selectedPosition
        }
    }

    /** Selects in [row] the item remembered under [key], else the first one. */
    fun restore(key: String, row: DpadRecyclerView) {
        row.setSelectedPosition(positions[key] ?: 0)
    }
}
