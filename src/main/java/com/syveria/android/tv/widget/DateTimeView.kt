/*
 * Shows the current date as text, formatted with one of two patterns chosen once from the
 * clockStyle attribute (value 1 adds the weekday and date). resumeTimer starts a ticker that
 * reposts itself, and pauseTimer or detaching from the window stops it.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.R
import java.util.Date

/**
 * A clock on the home screens: the time (clockStyle "time") or the date and time ("date_time"),
 * ticking every second while its timer runs.
 */
class DateTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private val pattern: String
    private val ticker = object : Runnable {
        override fun run() {
            text = Date().format(pattern)
            postDelayed(this, 1000)
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DateTimeView)
        pattern = if (array.getInt(R.styleable.DateTimeView_clockStyle, 0) == 1) "EEE, dd MMM  hh:mm a" else "hh:mm a"
        array.recycle()
        text = Date().format(pattern)
    }

    fun resumeTimer() {
        // Removing any pending tick first keeps a repeated resume from starting a second chain of
        // ticks.
        removeCallbacks(ticker)
        ticker.run()
    }

    fun pauseTimer() {
        removeCallbacks(ticker)
    }

    override fun onDetachedFromWindow() {
        pauseTimer()
        super.onDetachedFromWindow()
    }
}
