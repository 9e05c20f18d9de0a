package com.syveria.android.tv

import android.util.Patterns
import android.webkit.URLUtil

/** Whether the text is an http(s) address such as "http://host:8080/live/playlist.m3u8". */
fun String.isValidUrl(): Boolean = URLUtil.isNetworkUrl(this) && Patterns.WEB_URL.matcher(this).matches()

/** A null flag counts as false. */
fun Boolean?.isTrue(): Boolean = this == true
