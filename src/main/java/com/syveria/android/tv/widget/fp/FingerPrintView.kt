package com.syveria.android.tv.widget.fp

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.utils.StoreKey
import kotlin.random.Random

/**
 * Draws the CAS overlays over the screen: the fingerprint (this device's id, at a random place)
 * and the operator's OSD message. Each goes off after the message's duration (10 s when none).
 */
class FingerPrintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val fingerPrint = label(Color.YELLOW, 0x99000000.toInt())
    private val operatorMessage = label(Color.WHITE, 0xCC1E3A8A.toInt()).apply {
        (layoutParams as LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }
    private val hideFingerPrint = Runnable { fingerPrint.visibility = View.GONE }
    private val hideOperatorMessage = Runnable { operatorMessage.visibility = View.GONE }

    init {
        isClickable = false
        isFocusable = false
    }

    private fun label(textColor: Int, background: Int) = TextView(context).apply {
        setTextColor(textColor)
        setBackgroundColor(background)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setPadding(24, 12, 24, 12)
        visibility = View.GONE
        this@FingerPrintView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the fingerprint, then takes it off once the message's duration has passed. */
    fun startFingerPrintOffDuration(message: CasPushMessage?) {
        fingerPrint.text = message?.message?.takeIf { it.isNotBlank() } ?: StoreKey.SYVERIA_DEVICE_ID.asString()
        fingerPrint.visibility = View.VISIBLE
        fingerPrint.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        fingerPrint.translationX = Random.nextInt((width - fingerPrint.measuredWidth).coerceAtLeast(1)).toFloat()
        fingerPrint.translationY = Random.nextInt((height - fingerPrint.measuredHeight).coerceAtLeast(1)).toFloat()
        show(fingerPrint, hideFingerPrint, message)
    }

    /** Shows the operator's message at the top; a [persistent] one stays until the next. */
    fun showOperatorMessage(persistent: Boolean, message: CasPushMessage?) {
        operatorMessage.text = message?.message ?: return
        operatorMessage.visibility = View.VISIBLE
        show(operatorMessage, hideOperatorMessage, message, persistent)
    }

    private fun show(view: View, hide: Runnable, message: CasPushMessage?, persistent: Boolean = false) {
        bringToFront()
        removeCallbacks(hide)
        if (!persistent) postDelayed(hide, (message?.duration?.takeIf { it > 0 } ?: 10) * 1000L)
    }
}
