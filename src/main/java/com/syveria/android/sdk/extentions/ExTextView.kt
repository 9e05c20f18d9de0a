package com.syveria.android.sdk.extentions

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syveria.resources.R

/**
 * Shows [message] in the error colour; a null or empty message hides the view.
 */
fun TextView.apiErrorMessage(message: String?) = showMessage(message, R.color.error)

/**
 * Shows [message] in the success colour; a null or empty message hides the view.
 */
fun TextView.apiSuccessMessage(message: String?) = showMessage(message, R.color.success)

private fun TextView.showMessage(message: String?, colorRes: Int) {
    text = message.orEmpty()
    if (!message.isNullOrEmpty()) setTextColor(ContextCompat.getColor(context, colorRes))
    visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
}
