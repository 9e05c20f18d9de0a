package com.syveria.android.tv.widget.dialog

/**
 * The kind of [OptionDialogFragment], passed in its "type" argument. CONFIRM: the user picks one
 * of the options, and the dialog reports its index.
 */
enum class OptionDialogType {
    CONFIRM
}
