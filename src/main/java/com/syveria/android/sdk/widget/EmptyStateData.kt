/*
 * Holds the settings for an empty state: centred gravity, a transparent background, an empty title
 * and autoRetryDuration -1 by default; icon, title, message and primaryTitle stay mutable.
 */
package com.syveria.android.sdk.widget

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt

data class EmptyStateData(
    val gravity: Int = Gravity.CENTER,
    @ColorInt val backgroundColor: Int = Color.TRANSPARENT,
    var icon: Int? = null,
    var title: String = "",
    var message: String? = null,
    var primaryTitle: String? = null,
    val primaryClickListener: View.OnClickListener? = null,
    val autoRetryDuration: Int = -1,
)
