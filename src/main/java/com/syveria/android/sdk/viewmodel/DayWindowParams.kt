package com.syveria.android.sdk.viewmodel

import java.util.Date

/** Date window for a single guide day */
data class DayWindowParams(
    val start: Date,
    val end: Date,
    val startAt: Long,
    val stopAt: Long,
    val timezone: String
)
