package com.syveria.android.sdk.extentions

import android.widget.EditText

/** The field's text as a String, "" when empty. */
fun EditText.textString(): String = text?.toString().orEmpty()
