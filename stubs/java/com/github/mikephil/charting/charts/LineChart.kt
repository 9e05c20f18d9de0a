// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry
// serves: the chart view that ExoplayerStatsBinding names. No caller hands it values, so it is a
// plain view that takes its place in the layout.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View

class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
