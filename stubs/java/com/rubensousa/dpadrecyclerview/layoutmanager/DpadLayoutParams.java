// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The layout params of the children of a {@link com.rubensousa.dpadrecyclerview.DpadRecyclerView}.
 */
public class DpadLayoutParams extends GridLayoutManager.LayoutParams {

    public DpadLayoutParams(int width, int height) {
        super(width, height);
    }

    public DpadLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpadLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public DpadLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
