/*
 * Binds optional media data to player views and hides any view whose value is null or blank
 * instead of leaving it empty. bindAdjacentCard fills a whole previous or next card, and the two
 * extensions do the same for a single poster or text view.
 */
package com.syveria.android.tv.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.tv.databinding.PlayerAdjacentMediaCardBinding

fun bindAdjacentCard(
    cardRoot: View,
    media: AdjacentMedia?,
    alignEnd: Boolean,
    onClick: (() -> Unit)?
) {
    val binding = PlayerAdjacentMediaCardBinding.bind(cardRoot)
    // Null media hides the card and removes its click listener, so a hidden card cannot fire an
    // earlier callback.
    if (media == null) {
        cardRoot.visibility = View.GONE
        cardRoot.setOnClickListener(null)
        return
    }

    cardRoot.visibility = View.VISIBLE
    // alignEnd puts the arrow on the reading end, so a label X becomes "X  ▶", and otherwise "◀
    // X".
    binding.textLabel.text = if (alignEnd) {
        "${media.label}  ▶"
    } else {
        "◀  ${media.label}"
    }
    binding.textLabel.textAlignment = if (alignEnd) View.TEXT_ALIGNMENT_TEXT_END else View.TEXT_ALIGNMENT_TEXT_START

    binding.textTitle.text = media.title
    binding.textSubtitle.text = media.subtitle
    binding.textSubtitle.visibility = if (media.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE

    binding.textMeta.text = media.meta
    binding.textMeta.visibility = if (media.meta.isNullOrBlank()) View.GONE else View.VISIBLE

    if (!media.iconUrl.isNullOrBlank()) {
        binding.imagePoster.loadGlideUrl(media.iconUrl, emptyMap())
    } else {
        // Clearing the drawable stops the poster from keeping an image bound earlier when the new
        // media has no URL.
        binding.imagePoster.setImageDrawable(null)
    }

    // The listener is set even when onClick is null, and a click then does nothing.
    cardRoot.setOnClickListener { onClick?.invoke() }
}

fun ImageView.loadPoster(url: String?) {
    if (url.isNullOrBlank()) {
        visibility = View.GONE
        setImageDrawable(null)
        return
    }
    visibility = View.VISIBLE
    loadGlideUrl(url, emptyMap())
}

fun TextView.setMetaOrHide(value: String?) {
    if (value.isNullOrBlank()) {
        visibility = View.GONE
        // Unlike loadPoster, this leaves the old text in place when it hides the view.
        return
    }
    visibility = View.VISIBLE
    text = value
}
