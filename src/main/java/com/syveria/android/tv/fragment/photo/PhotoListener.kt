/*
 * Photo click and highlight callbacks, with empty defaults, so an implementer overrides only what
 * it needs.
 */
package com.syveria.android.tv.fragment.photo

import com.syveria.android.sdk.network.response.MediaPhoto

interface PhotoListener {
    fun onPhotoClicked(photo: MediaPhoto, index: Int) {}
    fun onPhotoHighlight(photo: MediaPhoto) {}
}
