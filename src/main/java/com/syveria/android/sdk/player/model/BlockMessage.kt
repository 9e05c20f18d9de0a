package com.syveria.android.sdk.player.model

import android.view.View

/**
 * What a [com.syveria.android.sdk.player.ui.BlockView] shows over the player or a screen.
 *
 * Callers name the same part in several ways, so several fields stand for one part and the first
 * one set wins:
 * - background colour: [bgColor], [backgroundColor], [screenOverlayColor], [foregroundColor]
 * - background picture (URL, cropped to fill): [drawableBackground]
 * - picture: [image] (a drawable id or a URL), [imageUrl], [logoUrl], then the drawable ids
 *   [icon], [iconDrawable], [imageDrawableId], [imageIcon], [appLogo]
 * - text under the title: [message], [description], [content]; its size in pixels:
 *   [contentFontSize], [fontSize]
 * - placement of the content (a [android.view.Gravity] value): [gravity], [appearance],
 *   [logoPosition]
 *
 * [extra] values whose keys start with "extra_title" are shown as small lines under the text.
 * [showDismissButton] adds a button that hides the block. [allowReplay] and [refreshButton] are
 * carried for the player view that shows the block.
 */
data class BlockMessage(
    val title: String? = null,
    val message: String? = null,
    val description: String? = null,
    val content: String? = null,
    val fontSize: Float? = null,
    val contentFontSize: Float? = null,
    val image: Any? = null,
    val imageUrl: String? = null,
    val logoUrl: String? = null,
    val drawableBackground: String? = null,
    val icon: Int? = null,
    val iconDrawable: Int? = null,
    val imageDrawableId: Int? = null,
    val imageIcon: Int? = null,
    val appLogo: Int? = null,
    val bgColor: Int? = null,
    val backgroundColor: Int? = null,
    val screenOverlayColor: Int? = null,
    val foregroundColor: Int? = null,
    val gravity: Int? = null,
    val appearance: Int? = null,
    val logoPosition: Int? = null,
    val buttonText: String? = null,
    val buttonListener: View.OnClickListener? = null,
    val buttonText2: String? = null,
    val buttonListener2: View.OnClickListener? = null,
    val showDismissButton: Boolean = false,
    val refreshButton: Boolean = false,
    val allowReplay: Boolean = false,
    val extra: Map<String, String>? = null,
) {
    /** The background colour, or null for the view's default. */
    fun blockColor(): Int? = bgColor ?: backgroundColor ?: screenOverlayColor ?: foregroundColor

    /** The picture: a drawable id (Int) or a URL (String), or null for none. */
    fun picture(): Any? = image ?: imageUrl ?: logoUrl ?: icon ?: iconDrawable ?: imageDrawableId
        ?: imageIcon ?: appLogo

    /** The text under the title, or null for none. */
    fun text(): String? = message ?: description ?: content

    /** The size of [text] in pixels, or null for the view's default. */
    fun textSize(): Float? = contentFontSize ?: fontSize

    /** Where the content sits, or null for the view's default. */
    fun placement(): Int? = gravity ?: appearance ?: logoPosition

    /** The small lines from [extra], in key order. */
    fun extraLines(): List<String> =
        extra.orEmpty().filterKeys { it.startsWith("extra_title") }.toSortedMap().values.toList()
}
