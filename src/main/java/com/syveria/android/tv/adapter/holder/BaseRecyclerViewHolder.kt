package com.syveria.android.tv.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder

/**
 * Base of the app's view holders: a holder that a DpadRecyclerView tells about its selection
 * (no reaction by default).
 */
open class BaseRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder {
    /** Called by the adapter when the holder is recycled; holders release what they bound. */
    open fun recycle() {}
}
