package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.utils.getStartOfDay
import java.util.Date

/** True when both dates fall on the same local calendar day. */
private fun Date.isSameLocalDay(other: Date): Boolean {
    // Compares day-start millis, so different times within one day still match.
    return getStartOfDay(this).time == getStartOfDay(other).time
}
