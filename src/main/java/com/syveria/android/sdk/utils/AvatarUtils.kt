/*
 * Derives up to two uppercase initials from a display name and shows them in a label next to an
 * avatar whose image is cleared.
 */
package com.syveria.android.sdk.utils

import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView

object AvatarUtils {

    fun initials(name: String?): String {
        // Example: "  ada  lovelace king" yields "AL". Null, empty or blank input leaves no parts
        // and returns "?".
        val parts = name
            ?.trim()
            ?.split(Regex("\\s+"))
            ?.filter { it.isNotEmpty() }
            ?.take(2)
            .orEmpty()
        if (parts.isEmpty()) return "?"
        return parts.joinToString("") { it.first().uppercaseChar().toString() }
    }

    fun bindInitials(avatar: ShapeableImageView, label: TextView, name: String?) {
        val displayName = name?.trim()?.takeIf { it.isNotEmpty() } ?: "?"
        label.text = initials(displayName)
        avatar.setImageDrawable(null)
    }
}
