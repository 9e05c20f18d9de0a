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
