/*
 * Holds formatting helpers and a fixed buffering configuration for the ExoPlayer setup, plus a
 * cache field that callers may set.
 */
package com.syveria.android.sdk.player.exo

import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.DefaultLoadControl
import java.text.DecimalFormat
import kotlin.math.ln
import kotlin.math.pow

class ExoHelper {

    var downloadCache: Cache? = null

    /**
     * Precision of 1 or less gives one decimal, 2 gives two, and anything higher is capped at
     * three, so 3.14159 with precision 5 becomes "3.142".
     */
    fun getFormattedDouble(value: Double, precision: Int): String {
        val bldr = StringBuilder("#0.")
        when {
            precision <= 1 -> bldr.append("0")
            precision == 2 -> bldr.append("00")
            else -> bldr.append("000")
        }
        return DecimalFormat(bldr.toString()).format(value)
    }


    fun humanReadableByteCount(bytes: Long, si: Boolean): String {
        return humanReadableByteCount(bytes, si, false)
    }

    fun humanReadableByteCount(bytes: Long, si: Boolean, isBits: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        // The exponent is the whole number of unit powers in the value, so 1,500,000 with si picks
        // exp 2, giving 'M' and "1.5 MB", or "1.5 Mb" when isBits is set.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return if (isBits)
            String.format("%.1f %sb", bytes / unit.toDouble().pow(exp.toDouble()), pre)
        else
            String.format("%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
    }


    /**
     * The arguments are minimum buffer 20 s, maximum buffer 50 s, 4 s buffered before playback
     * starts and 8 s after a rebuffer, with time thresholds taking priority over size.
     */
    fun loadControl(): DefaultLoadControl {
        return DefaultLoadControl.Builder().setBufferDurationsMs(
            20000,
            50000,
            4000,
            8000
        ).setPrioritizeTimeOverSizeThresholds(true).build()
    }
}
