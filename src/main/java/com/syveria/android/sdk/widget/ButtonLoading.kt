package com.syveria.android.sdk.widget

import com.google.android.material.button.MaterialButton

/**
 * Shows the button as busy while a request it started runs: it is dimmed and takes no presses
 * (it keeps the focus) until the caller sets loading off again.
 */
fun MaterialButton.setLoading(loading: Boolean) {
    isClickable = !loading
    alpha = if (loading) 0.5F else 1.0F
}
