package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.resources.R as ResR

/**
 * The parental PIN lock drawn over a screen. It takes the four digits of the profile PIN
 * ([StoreKey.PREFS_PROFILE_SECRET_PIN]) from the remote's number keys. With no PIN stored it
 * creates one first (typed twice), whatever mode it was shown in.
 */
class ParentLockLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val textTitle: TextView
    private val textError: TextView
    private val codes: List<TextView>

    private var mode = PinMode.VERIFICATION
    private var entered = ""
    /** In [PinMode.CREATE_PIN], the first entry of the new PIN, waiting for its confirmation. */
    private var newPin: String? = null
    private var closeListener: (() -> Unit)? = null
    private var nextAction: ((PinMode) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.parent_lock_layout, this, true)
        setBackgroundResource(ResR.color.background_transparent)
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        textTitle = ViewCompat.requireViewById<TextView>(this, R.id.textTitle)
        textError = ViewCompat.requireViewById<TextView>(this, R.id.textError)
        codes = listOf(R.id.code_one, R.id.code_two, R.id.code_three, R.id.code_four).map { ViewCompat.requireViewById<TextView>(this, it) }
    }

    /**
     * Shows the lock. Once the PIN is verified (or a new one is created) the lock closes, then
     * [nextAction] gets the mode that succeeded and [closeListener] runs.
     */
    fun showLock(
        mode: PinMode,
        closeListener: (() -> Unit)? = null,
        nextAction: ((PinMode) -> Unit)? = null,
    ) {
        this.mode = if (StoreKey.PREFS_PROFILE_SECRET_PIN.asString().isEmpty()) PinMode.CREATE_PIN else mode
        this.closeListener = closeListener
        this.nextAction = nextAction
        newPin = null
        showEntry(if (this.mode == PinMode.CREATE_PIN) ResR.string.parental_lock_create_pin else ResR.string.parental_lock, null)
        visibility = VISIBLE
        requestFocus()
    }

    /** Hides the lock without a result; its listeners are dropped. */
    fun closeLayout() {
        visibility = GONE
        closeListener = null
        nextAction = null
    }

    /** Cancels the lock (back pressed): the same as [closeLayout]. */
    fun dismissLayout() = closeLayout()

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (visibility != VISIBLE) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> enterDigit(keyCode - KeyEvent.KEYCODE_0)
            KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DPAD_LEFT -> {
                entered = entered.dropLast(1)
                showCodes()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    private fun enterDigit(digit: Int) {
        entered += digit
        showCodes()
        if (entered.length < codes.size) return
        val pin = entered
        when {
            mode == PinMode.VERIFICATION && pin == StoreKey.PREFS_PROFILE_SECRET_PIN.asString() -> succeed()
            mode == PinMode.VERIFICATION -> showEntry(ResR.string.parental_lock, ResR.string.pin_error_incorrect)
            newPin == null -> {
                newPin = pin
                showEntry(ResR.string.pin_enter_confirmation, null)
            }
            newPin == pin -> {
                StoreKey.PREFS_PROFILE_SECRET_PIN.putString(pin)
                Toast.makeText(context, ResR.string.pin_created_successfully, Toast.LENGTH_SHORT).show()
                succeed()
            }
            else -> {
                newPin = null
                showEntry(ResR.string.parental_lock_create_pin, ResR.string.pin_error_incorrect_confirmation)
            }
        }
    }

    private fun succeed() {
        val done = mode
        val next = nextAction
        val close = closeListener
        closeLayout()
        next?.invoke(done)
        close?.invoke()
    }

    private fun showEntry(title: Int, error: Int?) {
        entered = ""
        textTitle.setText(title)
        if (error == null) textError.text = "" else textError.setText(error)
        showCodes()
    }

    private fun showCodes() {
        codes.forEachIndexed { i, code -> code.text = if (i < entered.length) "•" else "" }
    }
}
