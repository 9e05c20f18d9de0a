package com.syveria.android.sdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This date as text in the device's time zone and language, e.g. "hh:mm a" gives "07:30 PM".
 */
fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/**
 * This date moved by the device's UTC offset, so that [format] shows the UTC wall-clock time
 * (14:00 in UTC+2 formats as "12:00").
 */
fun Date.toUtc(): Date = Date(time - TimeZone.getDefault().getOffset(time))

/** Call form of [Date.format]: `format(date, "hh:mm a")`. */
@JvmName("formatDate")
fun format(date: Date, pattern: String): String = date.format(pattern)

/** True when this moment is already behind the device clock. */
fun Date.isPastDate(): Boolean = before(Date())

/** Local midnight that starts the day of [date]. */
@JvmName("startOfDayOf")
fun getStartOfDay(date: Date): Date = java.util.Calendar.getInstance().apply {
    time = date
    set(java.util.Calendar.HOUR_OF_DAY, 0)
    set(java.util.Calendar.MINUTE, 0)
    set(java.util.Calendar.SECOND, 0)
    set(java.util.Calendar.MILLISECOND, 0)
}.time

/** Property form of [getStartOfDay]. */
val Date.startOfDay: Date
    get() = getStartOfDay(this)

/**
 * This date's day as a label: "Today", "Tomorrow" or "Yesterday" when [relative] and it is one of
 * them, else the weekday and date ("Wed, 16 Dec").
 */
fun Date.localizeDate(context: android.content.Context, relative: Boolean): String {
    val day = startOfDay.time
    val today = Date().startOfDay.time
    val label = when {
        !relative -> null
        day == today -> com.syveria.resources.R.string.common_today
        day == getStartOfDay(Date(today + 36 * 3600_000L)).time -> com.syveria.resources.R.string.common_tomorrow
        day == getStartOfDay(Date(today - 12 * 3600_000L)).time -> com.syveria.resources.R.string.common_yesterday
        else -> null
    }
    return label?.let { context.getString(it) } ?: format("EEE, dd MMM")
}
