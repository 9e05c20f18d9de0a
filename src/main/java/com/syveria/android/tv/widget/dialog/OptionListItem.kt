package com.syveria.android.tv.widget.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One choice of an [OptionDialogFragment]: [id] is the caller's value, [name] the text shown, and
 * [checked] marks the choice that is currently in force.
 */
@Parcelize
data class OptionListItem(
    val id: String,
    val name: String,
    val checked: Boolean = false
) : Parcelable
