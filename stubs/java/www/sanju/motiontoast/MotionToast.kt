// Stand-in for the MotionToast library (www.sanju.motiontoast), which no registry serves: a dark
// toast drawn over the activity's content, in the colour of its style, that removes itself after
// its duration.
package www.sanju.motiontoast

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

object MotionToast {
    const val GRAVITY_BOTTOM = Gravity.BOTTOM

    fun darkColorToast(
        context: Activity,
        title: String?,
        message: String,
        style: MotionToastStyle,
        position: Int,
        duration: Long,
        font: Typeface?
    ) {
        val content = context.findViewById<FrameLayout>(android.R.id.content) ?: return
        val density = context.resources.displayMetrics.density
        val toast = TextView(context).apply {
            text = listOfNotNull(title, message).joinToString("\n")
            typeface = font
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(style.color)
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            position or Gravity.CENTER_HORIZONTAL
        ).apply { bottomMargin = (48 * density).toInt() }
        content.addView(toast, params)
        toast.postDelayed({ content.removeView(toast) }, duration)
    }
}
